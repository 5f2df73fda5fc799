// Stand-in for media3 (not served): SubtitleConfiguration.Builder: uri, MIME type (b), language (c), selection flags (d), label (f).
package G;

import android.net.Uri;

public class I_2 {
    public final Uri a;
    public String b;
    public String c;
    public int d;
    public String f;

    public I_2(Uri uri) {
        this.a = uri;
    }
}
