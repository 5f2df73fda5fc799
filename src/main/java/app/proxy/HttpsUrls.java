/*
 * Holds two shared raw maps and a URL check that accepts only an https URI with no user info,
 * explicit port, query or fragment, and a host and path matching fixed patterns.
 */
package app.proxy;

import java.net.URI;
import java.util.HashMap;

public abstract class HttpsUrls {
    public static final HashMap sessions = new HashMap<>(), pending = new HashMap<>();

    public static boolean isHttpsUrl(String url) {
        try {
            URI uri = URI.create(url);
            return "https".equals(uri.getScheme()) && "".equals(uri.getHost()) && uri.getUserInfo() == null
                    && uri.getPort() == -1 && uri.getQuery() == null && uri.getFragment() == null
                    && uri.getPath().matches("");
        } catch (Exception invalid) {
            // Text that URI.create cannot parse throws here and counts as a rejection.
            return false;
        }
    }
}
