/*
 * Both constructors fill the same fields, and run() switches on mode. previous and target change
 * meaning with the mode, so run() casts them back. In mode 0, refreshHosts runs on the calling
 * thread with alias linking, and canonicalUrl rewrites the page. The resolved address then goes to
 * the Consumer and to proxy.loadUrl on the main handler, in that order.
 */
package app.proxy;

import android.webkit.WebView;

import java.util.Map;
import java.util.function.Consumer;

import app.worker.TaskRunnable;

/**
 * Two steps of a web source load. Mode 0 (on WebProxy.executor) learns the mirror family's current
 * host from the source list, then loads the page there. Mode 1 runs once the WebView's proxy
 * override is in place: the page loads through it and the earlier active proxy closes.
 */
public final class SourceLoadTask implements Runnable {
    public final int mode;
    public final WebProxy proxy;
    /**
     * In mode 0 this is the source list URL; in mode 1 it is the WebProxy that was active before.
     */
    public final Object previous;
    public final String page;
    /**
     * In mode 0 this is a Consumer told the resolved address; in mode 1 it is the completion
     * Runnable.
     */
    public final Object target;
    public final WebView webView;
    public final Map headers;

    public SourceLoadTask(WebProxy proxy, String page, String sourceListUrl, Consumer resolved, WebView webView, Map headers) {
        this.mode = 0;
        this.proxy = proxy;
        this.page = page;
        this.previous = sourceListUrl;
        this.target = resolved;
        this.webView = webView;
        this.headers = headers;
    }

    public SourceLoadTask(WebProxy proxy, WebProxy previous, WebView webView, String page, Map headers, TaskRunnable completion) {
        this.mode = 1;
        this.proxy = proxy;
        this.previous = previous;
        this.webView = webView;
        this.page = page;
        this.headers = headers;
        this.target = completion;
    }

    @Override
    public void run() {
        if (mode == 0) {
            SiteResolver.refreshHosts(address -> SourceFetcher.fetchWithRedirects(address, "", true), (String) previous,
                    System.currentTimeMillis(), true);
            String resolved = HostGroups.canonicalUrl(page);
            WebProxy.mainHandler.post(() -> {
                ((Consumer) target).accept(resolved);
                proxy.loadUrl(webView, resolved, headers);
            });
            return;
        }
        Runnable completion = (Runnable) target;
        // A proxy closed before its turn does not load. activeProxy falls back to previous only if
        // it still points at this proxy.
        if (proxy.closed) {
            if (WebProxy.activeProxy == proxy) WebProxy.activeProxy = (WebProxy) previous;
            completion.run();
            return;
        }
        // The old proxy is closed before loading, and never when it is this same proxy.
        if (previous != null && previous != proxy) ((WebProxy) previous).close();
        try {
            webView.loadUrl(page, headers);
        } finally {
            completion.run();
        }
    }
}
