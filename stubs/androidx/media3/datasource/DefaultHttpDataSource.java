// Stand-in for media3 (not served): DefaultHttpDataSource.Factory: plain HttpURLConnection requests with the user agent and request properties.
package androidx.media3.datasource;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import B2.o_2;

public final class DefaultHttpDataSource {

    public static class Factory implements DataSource.Factory {
        public final o_2 defaultRequestProperties = new o_2();
        public String userAgent;

        /**
         * Both arguments are ignored; media3's Factory constructor takes none.
         */
        public Factory(int flags, byte unused) {
        }

        @Override
        public InputStream open(Uri uri) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(8_000);
            connection.setReadTimeout(8_000);
            if (userAgent != null) connection.setRequestProperty("User-Agent", userAgent);
            for (Map.Entry<String, String> header : defaultRequestProperties.headers.entrySet()) connection.setRequestProperty(header.getKey(), header.getValue());
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                connection.disconnect();
                throw new HttpDataSource.InvalidResponseCodeException(code, uri);
            }
            return connection.getInputStream();
        }
    }
}
