// Stand-in for media3 (not served): HttpDataSource.InvalidResponseCodeException: the HTTP status of a request that was not
// answered with the data.
package androidx.media3.datasource;

import android.net.Uri;

import java.io.IOException;

public interface HttpDataSource {

    class InvalidResponseCodeException extends IOException {
        public final int responseCode;
        public final DataSpec dataSpec;

        /**
         * Media3's also carries the status message, header fields and body.
         */
        public InvalidResponseCodeException(int responseCode, Uri uri) {
            super("Response code: " + responseCode);
            this.responseCode = responseCode;
            this.dataSpec = new DataSpec(uri);
        }
    }
}
