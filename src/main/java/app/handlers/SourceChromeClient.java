/*
 * Chrome client for the source player's WebView. It replaces the default video poster with a 1x1
 * opaque black bitmap, refuses popup windows, and silently cancels JavaScript alert and confirm
 * dialogs. For fullscreen video it moves the page's custom view into the activity's video
 * container and hides the WebView; hiding is delegated to the activity.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import it.obbemex.tv.SourcePlayerActivity;

public final class SourceChromeClient extends WebChromeClient {
    public final SourcePlayerActivity activity;

    public SourceChromeClient(SourcePlayerActivity a) {
        this.activity = a;
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF000000);
        return b;
    }

    @Override
    public final boolean onCreateWindow(WebView webView, boolean dialog, boolean user, Message result) {
        // Returning false tells WebView that no window was created, so script-opened popups never
        // appear.
        return false;
    }

    @Override
    public final void onHideCustomView() {
        activity.hideCustomView();
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        // Cancelling and returning true dismisses the dialog without showing it. For confirm, the
        // page receives false.
        result.cancel();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        result.cancel();
        return true;
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        SourcePlayerActivity a = activity;
        // Only one custom view is held at a time. A second request is refused at once through its
        // callback, so the page is not left waiting.
        if (a.customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        a.customView = view;
        a.customViewCallback = callback;
        a.videoContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        a.webView.setVisibility(View.INVISIBLE);
        // The hint label and pointer are raised above the newly added view so they stay visible
        // over the fullscreen video.
        a.hintLabel.bringToFront();
        a.pointerView.bringToFront();
        if (a.pointerMode) {
            a.pointerView.requestFocus();
        }
    }
}
