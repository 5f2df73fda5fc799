// Stand-in for androidx.webkit (not served): the invocation handler that hands a page's message to the listener adapter.
package widgets;

import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import webglue.BridgeHolder;
import webglue.MessageListenerAdapter;

public final class ListenerInvocationHandler implements InvocationHandler {
    public final MessageListenerAdapter adapter;

    public ListenerInvocationHandler(MessageListenerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Ignores method and always calls onPostMessage; androidx dispatches by method name.
        adapter.listener.onPostMessage((WebView) args[0], (String) args[1], (Uri) args[2], (Boolean) args[3], (BridgeHolder.ReplyProxy) args[4]);
        return null;
    }
}
