// Stand-in for media3 (not served): a track's Format: height (v), bitrate (j), language (d), label (b), channels (C), sample MIME type (n).
package G;

public class s_2 {
    public int v;
    public int j;
    public String d;
    public String b;
    public int C;
    public String n;

    public s_2(String label, String language, String mimeType, int height, int bitrate, int channels) {
        this.b = label;
        this.d = language;
        this.n = mimeType;
        this.v = height;
        this.j = bitrate;
        this.C = channels;
    }
}
