// Stand-in for media3 (not served): VideoSize.
package G;

public class v0_2 {
    public final int width;
    public final int height;

    public v0_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
