// Stand-in for webglue.BridgeHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package webglue;

public class BridgeHolder {
    public Object replyProxy;
}
