// Stand-in for androidx.webkit (not served): the reply proxy (JavaScriptReplyProxy) of a page that posted to the app: messages the app posts back to it.
package webglue;

import java.util.ArrayList;
import java.util.List;

public final class BridgeHolder {
    /** Posts messages back to the page; the stand-in keeps them for the page's side. */
    public static final class ReplyProxy {
        public final List<String> sent = new ArrayList<>();

        /**
         * Stored only; androidx.webkit delivers it to the page's script.
         */
        public synchronized void postMessage(String message) {
            sent.add(message);
        }
    }

    public final ReplyProxy replyProxy;

    public BridgeHolder(ReplyProxy replyProxy) {
        this.replyProxy = replyProxy;
    }
}
