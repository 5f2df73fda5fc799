package app.proxy;

import app.handlers.SwitchRunnable;
import app.queue.TaskQueue;
import app.worker.NamedThreadFactory;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes page loads for the streaming host through a local proxy server when
 * the WebView supports proxy overrides.
 */
public final class WebProxy implements AutoCloseable {

    /**
     * This main-looper handler is the trigger handed to the proxy override in ProxiedPageLoader.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A single thread runs the proxy setup tasks one at a time, in submission order.
     */
    public static final ExecutorService executor = Executors
        .newSingleThreadExecutor(new NamedThreadFactory(7));

    public static WebProxy activeProxy;

    // Queue that runs the server shutdown tasks
    public static final TaskQueue closeQueue = new TaskQueue(2);

    // Queue that runs the proxied page loads one at a time
    public static final TaskQueue loader = new TaskQueue(1);

    public boolean closed;

    public ConnectProxyServer server;

    // Load a URL into the WebView, routing through the proxy when configured.
    public final void loadUrl(final WebView webView, final String url, final Map headers) {
        if (!"streamingunity.fun".equals(Uri.parse(url).getHost())) {
            webView.loadUrl(url, headers);
            return;
        }

        if (!X0.b_2.a("PROXY_OVERRIDE")) {
            webView.loadUrl(url, headers);
            return;
        }

        if (!X0.b_2.a("PROXY_OVERRIDE_REVERSE_BYPASS")) {
            webView.loadUrl(url, headers);
            return;
        }

        final ConnectivityManager connectivityManager =
            (ConnectivityManager) webView.getContext()
                .getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null && connectivityManager.getDefaultProxy() != null) {
            webView.loadUrl(url, headers);
            return;
        }

        // Proxy setup runs on the executor, not on the calling thread.
        executor.execute(new SwitchRunnable(this, url, webView, headers, 2));
    }

    // Mark this proxy closed and queue the shutdown of its server
    @Override
    public final void close() {
        // This is set first so a pending ProxiedPageLoader sees it and closes its server instead
        // of routing. The server reference is detached before the shutdown is queued.
        closed = true;

        final ConnectProxyServer localServer = server;

        server = null;

        closeQueue.post(new ServerCloseTask(this, localServer));
    }
}
