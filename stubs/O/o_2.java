// Stand-in for media3 (not served): ExoPlayer.Builder: the media source factory supplier (d), the load control supplier (f), the seek increments (n, o)
// and whether it has built (u).
package O;

import android.content.Context;

public class o_2 {
    public final Context context;
    public n_2 d;
    public n_2 f;
    public long n;
    public long o;
    public boolean u;

    public o_2(Context context) {
        this.context = context;
    }
}
