// Stand-in for media3 (not served): a TrackGroup: its track type (c: 1 audio, 2 video, 3 text) and formats (d).
package G;

public class l0 {
    public final int c;
    public final s_2[] d;

    public l0(int type, s_2... formats) {
        this.c = type;
        this.d = formats;
    }
}
