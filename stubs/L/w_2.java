// Stand-in for media3 (not served): InvalidResponseCodeException: the HTTP status (e) of a request (c, whose uri is a) that was not answered with the data.
package L;

import android.net.Uri;

import java.io.IOException;

public class w_2 extends IOException {
    /** The request a response answered. */
    public static final class DataSpec {
        public final Uri a;

        public DataSpec(Uri uri) {
            this.a = uri;
        }
    }

    public final int e;
    public final DataSpec c;

    public w_2(int responseCode, Uri uri) {
        super("Response code: " + responseCode);
        this.e = responseCode;
        this.c = new DataSpec(uri);
    }
}
