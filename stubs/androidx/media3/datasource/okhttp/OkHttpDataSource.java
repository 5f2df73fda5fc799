// Stand-in for media3 (not served): OkHttpDataSource.Factory: requests through the OkHttpClient it is handed, with its request properties.
package androidx.media3.datasource.okhttp;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import B2.o_2;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.HttpDataSource;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttpDataSource {

    public static class Factory implements DataSource.Factory {
        public final o_2 defaultRequestProperties = new o_2();
        private final OkHttpClient client;

        /**
         * Media3 takes any okhttp3 Call.Factory here, not only a client.
         */
        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public InputStream open(Uri uri) throws IOException {
            // No user agent or cache control here; media3's Factory can set both.
            Request.Builder request = new Request.Builder().url(uri.toString());
            for (Map.Entry<String, String> header : defaultRequestProperties.headers.entrySet()) request.header(header.getKey(), header.getValue());
            Response response = client.newCall(request.build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                throw new HttpDataSource.InvalidResponseCodeException(response.code(), uri);
            }
            return response.body().byteStream();
        }
    }
}
