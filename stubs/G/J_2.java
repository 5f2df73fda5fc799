// Stand-in for media3 (not served): SubtitleConfiguration: an external subtitle file the player offers as a text track.
package G;

import android.net.Uri;

public class J_2 {
    public final Uri a;
    public final String b;
    public final String c;
    public final int d;
    public final String f;

    public J_2(I_2 builder) {
        this.a = builder.a;
        this.b = builder.b;
        this.c = builder.c;
        this.d = builder.d;
        this.f = builder.f;
    }
}
