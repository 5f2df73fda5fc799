// Stand-in for media3 (not served): DataSource.Factory: opens a URI for the player, here as one stream.
package L;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface g_2 {
    InputStream open(Uri uri) throws IOException;
}
