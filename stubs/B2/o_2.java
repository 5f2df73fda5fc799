// Stand-in for media3 (not served): a class that stands for several media3 factories by constructor: request properties (no arguments, i(Map)),
// DefaultDataSource.Factory (context, upstream: content, file and data URIs itself, the rest upstream),
// ResolvingDataSource.Factory (kind 11, wrapping a factory) and a bitmap loader (kind 25, loading nothing).
package B2;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import androidx.media3.datasource.DataSource;

public class o_2 implements DataSource.Factory {
    public final Map<String, String> headers = new LinkedHashMap<>();
    private final Context context;
    private final DataSource.Factory upstream;

    public o_2() {
        this(null, null);
    }

    public o_2(Context context, DataSource.Factory upstream) {
        this.context = context;
        this.upstream = upstream;
    }

    /**
     * The kind and resolver are ignored here, so URIs pass unchanged, unlike media3's
     * ResolvingDataSource.Factory, which applies its resolver.
     */
    public o_2(int kind, o_2 factory, Object resolver) {
        this(factory.context, factory);
    }

    public o_2(Object loader, int kind) {
        this(null, null);
    }

    /** Sets request properties sent with every request. */
    public void i(Map<String, String> properties) {
        // open never sends the stored headers in this stub, unlike media3's HTTP sources, which
        // send request properties.
        headers.putAll(properties);
    }

    @Override
    public InputStream open(Uri uri) throws IOException {
        String scheme = String.valueOf(uri.getScheme());
        if (scheme.equals("data")) {
            String text = uri.toString();
            String payload = text.substring(text.indexOf(',') + 1);
            return new ByteArrayInputStream(text.substring(0, text.indexOf(',')).endsWith(";base64")
                    ? Base64.decode(payload, Base64.DEFAULT) : Uri.decode(payload).getBytes(StandardCharsets.UTF_8));
        }
        if (scheme.equals("file")) return new FileInputStream(uri.getPath());
        if (scheme.equals("content") && context != null) return context.getContentResolver().openInputStream(uri);
        if (upstream == null) throw new IOException("No data source for " + uri);
        return upstream.open(uri);
    }
}
