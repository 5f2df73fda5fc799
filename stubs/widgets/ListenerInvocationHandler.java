// Stand-in for widgets.ListenerInvocationHandler, a library internal that the code names: plain, the members its callers use, no behaviour.
package widgets;

public class ListenerInvocationHandler {
    public ListenerInvocationHandler(webglue.MessageListenerAdapter a0) { }
    public ListenerInvocationHandler() { }
}
