/*
 * Resolves a ToastFlix stream for one video and hands it to PlayerActivity. onCreate parses the
 * "video" extra, builds a status screen and starts a background lookup. selectVariant either plays
 * the chosen variant's JSON directly, or loads its external page in a hidden WebView backed by a
 * local proxy transport. playStream, showError and releaseResources share the handler, webView,
 * transport and stream fields. A UI action that arrives while the screen is paused is kept in
 * pendingAction and replayed in onResume.
 */
package it.obbemex.tv;

import app.tasks.ActionRunnable;
import app.tasks.DeferredTask;

import app.worker.TaskRunnable;

import app.handlers.BackgroundTask;
import app.handlers.ToastflixTask;
import app.handlers.DialogBlockingChromeClient;
import app.handlers.ToastflixWebClient;

import app.proxy.ProxyServer;
import app.proxy.ProxyHttp;
import app.proxy.StreamParser;
import app.proxy.MetadataRecord;

import app.model.MediaItem;

import app.player.FullscreenDialog;
import app.player.UiStyles;

import app.util.StreamUtils;

import webcompat.FeatureFlags;
import webcompat.ScriptInjector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public final class ToastflixActivity extends Activity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * A single thread runs the background lookups one after another, and shutdownNow in onDestroy
     * interrupts any lookup still running.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final OkHttpClient httpClient = ProxyHttp.newClient(false);
    /**
     * Posted 1.5 seconds after a page load starts, and removed along with every other handler
     * callback when a stream is accepted or resources are released.
     */
    public final ActionRunnable timeoutTask = new ActionRunnable(this, 16);
    public MediaItem source;
    public LinearLayout container;
    public ProgressBar progressBar;
    public TextView statusView;
    public WebView webView;
    public ProxyServer transport;
    public boolean resumed;
    public boolean finished;
    /**
     * At most one deferred action is kept, and a newer one replaces an older one. onResume clears
     * the field before running the action, so it runs only once.
     */
    public Runnable pendingAction;
    public FullscreenDialog dialog;
    /**
     * Set when a playable payload is accepted. While it is non-null, showError does nothing.
     */
    public JSONObject stream;
    /**
     * Numbers each lookup run. onDestroy raises it as well.
     */
    public int attempt;

    @Override public final void onCreate(Bundle state) {
        super.onCreate(state);
        try {
            // A missing or malformed extra, or an invalid stream URL, lands in the catch and
            // closes the screen. The return keeps the layout code below from touching a null
            // source.
            source = StreamParser.toSource(new JSONObject(
                    getIntent().getStringExtra("video")));
            if (!StreamParser.isStreamUrlValid(source.url)) {
                throw new IllegalArgumentException();
            }
        } catch (Exception ex) {
            finish();
            return;
        }

        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        int padding = UiStyles.dp(this, 40);
        container.setPadding(padding, padding, padding, padding);
        container.setBackgroundColor(UiStyles.colorBackground);
        container.addView(UiStyles.createTitleView(26, this, source.title));
        statusView = UiStyles.createTextView(this,
                "Cerco i flussi disponibili su ToastFlix…", 17,
                UiStyles.colorMuted);
        container.addView(statusView);
        // The container's first three children are the title, the status text and the progress
        // bar. showError relies on this count to remove only the views added after them.
        progressBar = new ProgressBar(this);
        container.addView(progressBar, new LinearLayout.LayoutParams(
                UiStyles.dp(this, 48), UiStyles.dp(this, 48)));

        FrameLayout root = new FrameLayout(this);
        root.addView(container);
        Button back = UiStyles.createBackButton(this, new ToastflixTask(this, 0));
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, UiStyles.dp(this, 40), Gravity.TOP | Gravity.START);
        backParams.leftMargin = padding;
        backParams.topMargin = UiStyles.dp(this, 20);
        root.addView(back, backParams);
        setContentView(root);
        loadStreams();
    }

    public final void loadStreams() {
        // Each call takes a new run number, for example 1 for the first lookup and 2 after one
        // retry, and passes it to the background task along with the activity.
        final int run = ++attempt;
        progressBar.setVisibility(View.VISIBLE);
        executor.execute(new BackgroundTask(this, run, 2));
    }

    @Override public final void onResume() {
        super.onResume();
        resumed = true;
        Runnable action = pendingAction;
        if (action != null) { pendingAction = null; action.run(); }
    }

    @Override public final void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override public final void onDestroy() {
        // Raising the counter means that no run number handed out earlier still equals the current
        // attempt.
        attempt++;
        pendingAction = null;
        executor.shutdownNow();
        OkHttpClient http = httpClient;
        if (http != null) {
            // The client is passed to a task on the shared proxy executor, so that work stays off
            // the main thread.
            ProxyHttp.executor.execute(new DeferredTask(http, 10));
        }
        releaseResources();
        super.onDestroy();
    }

    public final void showError(String msg) {
        // Errors that arrive after a stream has been accepted are dropped, so a late failure
        // cannot replace a successful hand-off.
        if (stream != null) return;
        if (!resumed) {
            // While the screen is paused, the message is stored as the pending action that
            // onResume runs, and nothing on screen changes yet.
            pendingAction = new TaskRunnable(10, this, msg);
            return;
        }
        if (finished || isFinishing() || isDestroyed()) return;
        releaseResources();
        progressBar.setVisibility(View.GONE);
        statusView.setText(msg);
        // Removes any buttons left by an earlier error, leaving the title, status text and
        // progress bar at indexes 0 to 2.
        while (container.getChildCount() > 3) {
            container.removeViewAt(3);
        }
        Button retry = UiStyles.createButton(this, "Riprova",
                new ToastflixTask(this, 2));
        container.addView(retry);
        // Con una query "variant=..." è già stata scelta una variante: si può cambiarla.
        String value = StreamParser.isStreamUrlValid(source.url)
                && URI.create(source.url).getQuery() != null
                ? URI.create(source.url).getQuery().substring(8) : "";
        // selectVariant builds a query of the form variant=label, so substring(8) drops the eight
        // characters of "variant=". A query of "variant=hd" gives "hd" and adds the extra button,
        // while a URL with no query gives an empty string and no button.
        if (!value.isEmpty()) {
            container.addView(UiStyles.createButton(this,
                    "Scegli un altro flusso", new ToastflixTask(this, 3)));
        }
        // Focus moves to retry, so the remote's select key acts on it straight away.
        retry.requestFocus();
    }

    @Override public final boolean dispatchKeyEvent(KeyEvent event) {
        return StreamUtils.handleBackKey(this, event)
                || super.dispatchKeyEvent(event);
    }

    public final void selectVariant(MetadataRecord variant) {
        source = new MediaItem(source.title,
                source.url.split("\\?", 2)[0] + "?variant="
                        + variant.label, source.group,
                source.subtitle, "page", source.referrer, source.poster,
                source.meta, source.backdrop);
        // Stored in the activity's own intent, which playStream copies when it starts the player.
        getIntent().putExtra("toastBinge", variant.link);
        progressBar.setVisibility(View.VISIBLE);
        statusView.setText("Preparo la riproduzione…");
        JSONObject loaded = variant.json;
        // A variant without an externalUrl already carries the player payload, so it skips the
        // WebView path.
        if (!loaded.has("externalUrl")) {
            playStream(loaded);
            return;
        }
        try {
            // If the local transport cannot be acquired, the flow ends with an error before any
            // WebView is created.
            transport = ProxyServer.acquire();
        } catch (Exception x) {
            showError("Il trasporto locale ToastFlix non è disponibile. "
                    + "Chiudi gli altri player e riprova.");
            return;
        }

        webView = new WebView(this);
        // The page loads in a hidden 1×1 view, because it only needs to run, not to be seen.
        webView.setVisibility(View.INVISIBLE);
        container.addView(webView, new LinearLayout.LayoutParams(1, 1));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // This check comes after the WebView is added, so the error path's releaseResources also
        // removes that view and closes the transport.
        if (!FeatureFlags.isSupported("DOCUMENT_START_SCRIPT")) {
            showError("Aggiorna il motore web del dispositivo per usare ToastFlix.");
            return;
        }
        // Reindirizza le richieste POST di cache del sito verso il proxy locale.
        ScriptInjector.inject(webView,
                "(()=>{const original=window.fetch;window.fetch=function(input,options)"
                        + "{try{const url=new URL(typeof input==='string'?input:input.url,location.href);"
                        + "if(url.origin==='https://toastflix.stremio-italia.eu'"
                        + "&&url.pathname==='/m3u8/cache'&&options&&String(options.method).toUpperCase()==='POST')"
                        + "{return original.call(this,'http://127.0.0.1:11470/proxy/d='"
                        + "+encodeURIComponent(url.origin)+url.pathname,{...options,mode:'cors',credentials:'omit'});}}"
                        + "catch(e){}return original.call(this,input,options);};})();",
                Collections.singleton("https://toastflix.stremio-italia.eu"));
        // Both clients are set before loadUrl, so the very first navigation already goes through
        // them.
        webView.setWebChromeClient(new DialogBlockingChromeClient());
        webView.setWebViewClient(new ToastflixWebClient(this));
        webView.loadUrl(loaded.optString("externalUrl"));
        // The first delayed task runs after 1.5 seconds and the second after 60 seconds.
        // playStream and releaseResources remove both through removeCallbacksAndMessages(null).
        handler.postDelayed(timeoutTask, 1_500);
        handler.postDelayed(new ToastflixTask(this, 1), 60_000);
    }

    public static WebResourceResponse emptyResponse() {
        // A new empty stream is made on every call, because a response body stream can be read
        // only once.
        return new WebResourceResponse("text/plain", "UTF-8",
                new ByteArrayInputStream(new byte[0]));
    }

    public final void playStream(JSONObject directStream) {
        if (finished || isFinishing()) return;
        try {
            // Validation runs first, so a rejected payload goes to the catch before stream or the
            // handler are touched.
            StreamParser.validatePlayerPayload(directStream);
            // stream is set before the resumed check, so any error that arrives while the hand-off
            // waits for onResume is ignored.
            stream = directStream;
            handler.removeCallbacksAndMessages(null);
            if (!resumed) {
                pendingAction = new TaskRunnable(9, this, directStream);
                return;
            }
            // Copying the current intent keeps its extras, including toastBinge, while the rebuilt
            // source replaces the "video" extra.
            startActivity(new Intent(getIntent()).setClass(this, PlayerActivity.class)
                    .putExtra("video", StreamParser.toJson(source).toString())
                    .putExtra("toastStream", directStream.toString()));
            // Once finished is set, any later playStream or showError call returns early.
            finished = true;
            finish();
        } catch (Exception ex) {
            // Reset so that showError's non-null guard does not swallow this message.
            stream = null;
            showError("Il flusso restituito da ToastFlix non è supportato.");
        }
    }

    public final void releaseResources() {
        // Callbacks are removed first, so no timeout runs against views being torn down. The
        // WebView is stopped and detached before it is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) { dialog.dismiss(); dialog = null; }
        if (webView != null) {
            webView.stopLoading();
            container.removeView(webView);
            webView.destroy();
            webView = null;
        }
        if (transport != null) { transport.close(); transport = null; }
    }
}
