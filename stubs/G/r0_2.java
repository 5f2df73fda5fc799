// Stand-in for media3 (not served): Tracks.Group: a track group (b), its length (a) and which tracks are selected (e).
package G;

public class r0_2 {
    public final int a;
    public final l0 b;
    public final boolean[] e;

    public r0_2(l0 group, boolean[] selected) {
        this.a = group.d.length;
        this.b = group;
        this.e = selected;
    }

    /** Every track the stand-in lists can be played. */
    public boolean a(int index) {
        return index >= 0 && index < a;
    }
}
