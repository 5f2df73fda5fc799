// Stand-in for media3 (not served): DataSource.Factory: opens a URI for the player, here as one stream.
package androidx.media3.datasource;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {

    interface Factory {
        /**
         * Media3's Factory creates DataSources instead.
         */
        InputStream open(Uri uri) throws IOException;
    }
}
