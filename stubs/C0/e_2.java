// Stand-in for media3 (not served): DefaultHttpDataSource.Factory: plain HttpURLConnection requests with the user agent (e) and request properties (d).
package C0;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import B2.o_2;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.HttpDataSource;

public class e_2 implements DataSource.Factory {
    public final o_2 d = new o_2();
    public String e;

    public e_2(int flags, byte unused) {
    }

    @Override
    public InputStream open(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(8_000);
        connection.setReadTimeout(8_000);
        if (e != null) connection.setRequestProperty("User-Agent", e);
        for (Map.Entry<String, String> header : d.headers.entrySet()) connection.setRequestProperty(header.getKey(), header.getValue());
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) {
            connection.disconnect();
            throw new HttpDataSource.InvalidResponseCodeException(code, uri);
        }
        return connection.getInputStream();
    }
}
