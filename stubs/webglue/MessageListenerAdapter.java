// Stand-in for webglue.MessageListenerAdapter, a library internal that the code names: plain, the members its callers use, no behaviour.
package webglue;

public class MessageListenerAdapter {
}
