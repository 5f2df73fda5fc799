/*
 * Holds one route's kind, upstream URL and header map; the map reference is stored as given, so
 * later changes to that map show through here.
 */
package app.request;

import java.util.Map;

/** One parsed local-proxy route: the upstream URL and the allow-listed headers to send with it. */
public final class ProxyRequest {
    public final int kind;
    public final String url;
    public final Map<String, String> headers;

    public ProxyRequest(int kind, String url, Map<String, String> headers) {
        this.kind = kind;
        this.url = url;
        this.headers = headers;
    }
}
