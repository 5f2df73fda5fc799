/*
 * WebView client for the source player page. When a page finishes, it flags and labels a login
 * page, then reveals the video or injects the player frame depending on whether an episode URL is
 * set. It turns main-frame network errors and selected HTTP errors into messages in the title
 * label and logs each through RequestLog. Sub-resource requests to ad hosts get an empty body and
 * are counted. Navigation is allowed only to https URLs without user info that are not ad hosts,
 * and main-frame moves also need HostGroups.shouldRedirect to approve them.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.proxy.HostGroups;
import app.proxy.RequestLog;
import app.proxy.StreamParser;

import it.obbemex.tv.SourcePlayerActivity;

import java.io.ByteArrayInputStream;

public final class SourceWebViewClient extends WebViewClient {
    public final SourcePlayerActivity activity;

    public SourceWebViewClient(SourcePlayerActivity a) {
        this.activity = a;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // matches() needs the whole path to fit, so /login, /login/, /it/login and /it/login/
        // qualify, and only on hosts that isStreamingUnity accepts.
        boolean login = HostGroups.isStreamingUnity(host)
                && uri.getPath() != null
                && uri.getPath().matches("/(?:it/)?login/?");
        SourcePlayerActivity a = activity;
        // pendingLoad is rewritten on every finished page, so it is true only while the last
        // loaded page is a login page.
        a.pendingLoad = login;
        if (login) {
            a.titleLabel.setText(
                    "La fonte richiede un accesso · Controlli originali oppure un’altra fonte");
        }
        // episodeUrl must be non-null here. An empty value sends control to revealVideo instead of
        // injectPlayerFrame.
        if (a.episodeUrl.isEmpty()) {
            a.revealVideo();
        } else {
            a.injectPlayerFrame();
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        activity.controlsPinned = false;
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        // Sub-resource errors are ignored, so a failing image or script does not replace the title
        // message.
        if (!request.isForMainFrame()) {
            return;
        }
        int code = error.getErrorCode();
        String urlString = request.getUrl().toString();
        String tag = "SOURCE_WEB_ERROR " + code;
        RequestLog.logRequest(urlString, tag);
        Log.w("ObbeMex", tag + " " + RequestLog.sanitizeUrl(urlString));
        String message;
        // Only three codes get their own text, for an unknown domain, a failed connection and a
        // timeout. Any other code falls back to a generic message.
        if (code == -2) {
            message = "Dominio non trovato dalla rete del dispositivo. Verifica il DNS o l’indirizzo della fonte.";
        } else if (code == -6) {
            message = "Connessione alla fonte non riuscita. Verifica la rete e il DNS del dispositivo.";
        } else if (code == -8) {
            message = "La fonte non ha risposto in tempo. Riprova più tardi.";
        } else {
            message = "Pagina non raggiungibile. Riprova dal titolo o scegli un’altra fonte.";
        }
        activity.titleLabel.setText(message);
    }

    @Override
    public final void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
        String host = request.getUrl().getHost();
        // Besides main-frame responses, HTTP errors are surfaced only for four fixed hosts. Other
        // sub-resource failures return before anything is logged.
        boolean important = request.isForMainFrame()
                || "v.vidxgo.co".equals(host)
                || "play.saturncdn.net".equals(host)
                || "vixcloud.cc".equals(host)
                || "vixsrc.to".equals(host);
        if (!important) {
            return;
        }
        String urlString = request.getUrl().toString();
        String tag = "SOURCE_WEB_HTTP " + response.getStatusCode();
        RequestLog.logRequest(urlString, tag);
        Log.w("ObbeMex", tag + " " + RequestLog.sanitizeUrl(urlString));
        int status = response.getStatusCode();
        SourcePlayerActivity a = activity;
        // Only 403 and 410 change the title; other statuses are only logged.
        if (status == 403) {
            a.titleLabel.setText("Accesso rifiutato (403). Torna al titolo e scegli un’altra fonte.");
        }
        if (response.getStatusCode() == 410) {
            a.titleLabel.setText("Video rimosso dalla fonte (410). Scegli un’altra fonte dal titolo.");
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // Blocked sub-resources get an empty response and are counted
        if (!request.isForMainFrame() && StreamParser.isAdHost(request.getUrl().toString())) {
            SourcePlayerActivity a = activity;
            a.requestCounter.incrementAndGet();
            // A non-null response is used in place of the network load, so the ad host is not
            // contacted.
            byte[] empty = new byte[0];
            return new WebResourceResponse(
                    "text/plain", "UTF-8", new ByteArrayInputStream(empty));
        }
        // Returning null lets WebView load the request normally.
        return null;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String urlString = uri.toString();
        if (StreamParser.isAdHost(urlString)) {
            // Returning true cancels the navigation.
            return true;
        }
        String scheme = uri.getScheme();
        // Non-https schemes and URLs carrying user info are blocked in every frame, before the
        // main-frame check.
        if (!"https".equals(scheme) || uri.getUserInfo() != null) {
            return true;
        }
        if (!request.isForMainFrame()) {
            // Subframe https navigations that pass the ad and scheme checks are allowed.
            return false;
        }
        String current = activity.pageHost;
        String target = uri.toString();
        // Main-frame navigation proceeds only when shouldRedirect approves the move from the
        // current page host to the target.
        return !HostGroups.shouldRedirect(current, target);
    }
}
