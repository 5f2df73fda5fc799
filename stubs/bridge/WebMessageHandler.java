// Stand-in for bridge.WebMessageHandler, a library internal that the code names: plain, the members its callers use, no behaviour.
package bridge;

public class WebMessageHandler {
    public WebMessageHandler(it.obbemex.tv.SourcePlayerActivity a0, int a1) { }
    public WebMessageHandler() { }
}
