/*
 * Query-string helpers: two fixed sets of parameter names, a helper that appends one encoded pair,
 * and a check that two URLs share an https host and port.
 */
package app.proxy;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;

public abstract class UrlUtil {
    public static final HashSet<String> searchKeys = new HashSet<>(Arrays.asList("", "", "story", "keyword", "key", "search"));
    public static final HashSet<String> filterKeys = new HashSet<>(Arrays.asList("", "subaction", "post_type", "type"));

    public static void appendParam(StringBuilder query, String name, String value) throws java.io.UnsupportedEncodingException {
        // The separator goes in only after an existing pair: ("q","a b") on an empty builder gives
        // "q=a+b", and then ("type","x") gives "q=a+b&type=x".
        if (query.length() > 0) query.append('&');
        query.append(java.net.URLEncoder.encode(name, "UTF-8")).append('=').append(java.net.URLEncoder.encode(value, "UTF-8"));
    }

    public static boolean isSameHttpsOrigin(String first, String second) {
        try {
            URI firstUri = URI.create(first), secondUri = URI.create(second);
            return "https".equals(secondUri.getScheme()) && secondUri.getUserInfo() == null && secondUri.getFragment() == null
                    && firstUri.getHost().equals(secondUri.getHost()) && firstUri.getPort() == secondUri.getPort();
        } catch (Exception invalid) {
            // A URL without a host throws NullPointerException on getHost().equals, which lands
            // here as false.
            return false;
        }
    }
}
