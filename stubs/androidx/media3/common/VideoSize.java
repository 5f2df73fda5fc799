// Stand-in for media3 (not served): VideoSize.
package androidx.media3.common;

/**
 * Lacks media3's pixelWidthHeightRatio.
 */
public class VideoSize {
    public final int width;
    public final int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
