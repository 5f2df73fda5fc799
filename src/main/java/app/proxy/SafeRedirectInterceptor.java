/*
 * Follows redirects inside the interceptor chain: each URL is checked with ProxyHttp.isAllowed
 * before it is sent, and each Location is resolved against the current URL and checked before the
 * next hop. At most six requests go out; a sixth redirect throws. Cross-host hops drop
 * credential-bearing headers, and redirect codes adjust the method as below.
 */
package app.proxy;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class SafeRedirectInterceptor implements Interceptor {
    public final boolean allowLocal;

    public SafeRedirectInterceptor(boolean allowLocal) {
        this.allowLocal = allowLocal;
    }

    // Follows redirects by hand so that every hop is checked against the allowed destinations.
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        for (int redirects = 0; redirects < 6; redirects++) {
            HttpUrl current = request.url();
            if (!ProxyHttp.isAllowed(current.toString(), allowLocal)) throw new IOException("Unsupported Pineview destination");

            Response response = chain.proceed(request);
            int code = response.code();
            // Any non-3xx status goes back to the caller unchanged.
            if (code < 300 || code >= 400) return response;

            String location = response.header("Location");
            // A 3xx without a Location, such as 304, is also returned unchanged.
            if (location == null) return response;
            HttpUrl next = resolve(current, location);
            // The redirect response is closed before the next hop so its connection can be reused.
            response.close();

            if (next == null || !ProxyHttp.isAllowed(next.toString(), allowLocal)) {
                throw new IOException("Unsafe Pineview redirect");
            }

            Request.Builder redirect = request.newBuilder().url(next);
            // Only the host is compared, so a port change on the same host keeps these headers.
            if (!current.host().equals(next.host())) {
                redirect.removeHeader("Referer").removeHeader("Origin").removeHeader("Authorization").removeHeader("Cookie");
            }
            // A 303 always becomes a bodiless GET; 301 and 302 do so only after POST, and 307 and
            // 308 keep method and body.
            if (code == 303 || ((code == 301 || code == 302) && request.method().equals("POST"))) {
                redirect.method("GET", null);
            }
            request = redirect.build();
        }
        throw new IOException("Too many Pineview redirects");
    }

    /**
     * Yields null for a Location that cannot be resolved, which intercept rejects as an unsafe
     * redirect.
     */
    private static HttpUrl resolve(HttpUrl base, String location) {
        try {
            return base.resolve(location);
        } catch (IllegalArgumentException error) {
            return null;
        }
    }
}
