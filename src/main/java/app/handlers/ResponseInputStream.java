/*
 * Wraps a response body stream so that closing it also closes the okhttp Response.
 */
package app.handlers;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public final class ResponseInputStream extends FilterInputStream {
    public final Response response;

    public ResponseInputStream(InputStream delegate, Response response) {
        super(delegate);
        this.response = response;
    }

    @Override
    public final void close() throws IOException {
        try {
            super.close();
        } finally {
            // Runs in finally, so the response is closed even when closing the wrapped stream
            // throws.
            response.close();
        }
    }
}
