/*
 * WebView chrome client that cancels every JavaScript alert and confirm; returning true stops the
 * WebView from showing its own dialog, so confirm reports false to the page.
 */
package app.handlers;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class DialogBlockingChromeClient extends WebChromeClient {
    @Override
    public boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
        jsResult.cancel();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String str, String str2, JsResult jsResult) {
        jsResult.cancel();
        return true;
    }
}
