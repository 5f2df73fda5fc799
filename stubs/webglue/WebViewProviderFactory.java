// Stand-in for androidx.webkit (not served): the support library's WebView provider: it keeps the message listeners each WebView registers, with their
// allowed origins, and delivers a page's message (postFromPage plays the page) to a listener whose origins allow it.
package webglue;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public final class WebViewProviderFactory {
    private static final class Registration {
        final String name;
        final List<String> origins;
        final InvocationHandler handler;

        Registration(String name, String[] origins, InvocationHandler handler) {
            this.name = name;
            this.origins = Arrays.asList(origins);
            this.handler = handler;
        }
    }

    public static final WebViewProviderFactory instance = new WebViewProviderFactory();
    private final Map<WebView, List<Registration>> listeners = new WeakHashMap<>();

    public WebViewProviderBoundaryInterface createWebView(WebView view) {
        return (name, origins, handler) -> {
            synchronized (listeners) {
                listeners.computeIfAbsent(view, key -> new ArrayList<>()).add(new Registration(name, origins, handler));
            }
        };
    }

    /** A page in {@code origin} posts {@code message} to the object {@code name}; true when a listener took it. */
    public boolean postFromPage(WebView view, String name, String origin, String message, BridgeHolder.ReplyProxy reply) throws Throwable {
        List<Registration> registered;
        synchronized (listeners) {
            registered = new ArrayList<>(listeners.getOrDefault(view, new ArrayList<>()));
        }
        for (Registration registration : registered) {
            // Origins match here only as exact strings, whereas WebView origin rules also allow
            // wildcard subdomain patterns.
            if (registration.name.equals(name) && registration.origins.contains(origin)) {
                // isMainFrame is always true here; WebView reports whether the sending frame is
                // the main frame.
                registration.handler.invoke(null, null, new Object[]{view, message, android.net.Uri.parse(origin), true, reply});
                return true;
            }
        }
        return false;
    }
}
