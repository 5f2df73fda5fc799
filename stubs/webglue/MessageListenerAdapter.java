// Stand-in for androidx.webkit (not served): wraps the app's WebMessageListener for the WebView provider.
package webglue;

import android.net.Uri;
import android.webkit.WebView;

/**
 * Holds the listener only; androidx's adapter translates calls.
 */
public final class MessageListenerAdapter {
    /** WebViewCompat.WebMessageListener. */
    public interface Listener {
        void onPostMessage(WebView view, String message, Uri sourceOrigin, boolean isMainFrame, BridgeHolder.ReplyProxy replyProxy);
    }

    public final Listener listener;

    public MessageListenerAdapter(Listener listener) {
        this.listener = listener;
    }
}
