/*
 * Runs as a stream callback that, given a completion task, routes a WebView load through the local
 * proxy server. If its proxy is already closed, it only shuts the server and completes. Otherwise
 * it makes its proxy the static active one, builds an override that sends the fixed streaming host
 * through the server's loopback port, and passes it to the WebView override controller. A
 * SourceLoadTask holding the proxy, the previously active proxy, view, page, headers and
 * completion is passed along with it. A runtime failure in these steps undoes the switch, closes
 * the server and loads the page directly.
 */
package app.proxy;

import app.worker.TaskRunnable;
import V0.b0_2;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

/**
 * Loads a page through the local proxy server by installing a WebView proxy
 * override, and falls back to a direct load when the override cannot be set.
 */
public final class ProxiedPageLoader implements StreamCallback {
    public final WebProxy proxy;

    public final ConnectProxyServer server;

    public final WebView webView;

    public final String url;

    public final Map headers;

    public ProxiedPageLoader(final WebProxy proxy, final ConnectProxyServer server, final WebView webView, final String url,
            final Map headers) {
        this.proxy = proxy;
        this.server = server;
        this.webView = webView;
        this.url = url;
        this.headers = headers;
    }

    @Override
    public final void onResult(final TaskRunnable completion) {
        final WebView view = webView;
        final String page = url;
        final Map requestHeaders = headers;
        final WebProxy currentProxy = proxy;

        if (currentProxy.closed) {
            // If the current proxy is already closed, close the server and run
            // completion.
            server.close();
            completion.run();
            return;
        }

        // Kept so the failure path can put back whichever proxy was active before this load;
        // SourceLoadTask also receives it.
        final WebProxy previous = WebProxy.activeProxy;
        WebProxy.activeProxy = currentProxy;

        try {
            final ArrayList hostPorts = new ArrayList();
            final ArrayList domains = new ArrayList();

            final String localProxyUrl = "http://127.0.0.1:" + server.serverSocket.getLocalPort();

            hostPorts.add(new X0.a_2(localProxyUrl));
            domains.add("https://streamingunity.fun:443");

            final b0_2 overrideConfig = new b0_2(
                    5,
                    hostPorts,
                    domains);

            // Throwing here sends unsupported WebViews down the same direct-load fallback as any
            // other failure below.
            if (!X0.b_2.a("PROXY_OVERRIDE")) {
                throw new UnsupportedOperationException("Proxy override not supported");
            }

            final Y0.i_2 overrideController = X0.b_2.a;

            Objects.requireNonNull(WebProxy.mainHandler);
            final Q.x trigger = new Q.x(WebProxy.mainHandler, 0);

            final SourceLoadTask sessionHandler = new SourceLoadTask(
                    currentProxy,
                    previous,
                    view,
                    page,
                    requestHeaders,
                    completion);

            overrideController.n(overrideConfig, trigger, sessionHandler);
        } catch (final RuntimeException failure) {
            // If starting the proxy override or trigger fails, restore previous
            // proxy state and close the temporary proxy server.
            if (WebProxy.activeProxy == currentProxy) {
                WebProxy.activeProxy = previous;
            }

            server.close();
            currentProxy.server = null;

            RequestLog.logRequest(
                    page,
                    "WEB_DNS_ROUTE_UNAVAILABLE");

            // The direct load is skipped if the proxy was closed meanwhile, and completion runs in
            // finally so the caller is released even when loadUrl throws.
            try {
                if (!currentProxy.closed) {
                    view.loadUrl(page, requestHeaders);
                }
            } finally {
                completion.run();
            }
        }
    }
}
