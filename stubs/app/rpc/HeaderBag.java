// Stand-in for app.rpc.HeaderBag, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.rpc;

public class HeaderBag {
    public <T> T merge(app.rpc.HeaderBag a0) { return null; }
    public <T> T put(java.lang.Object a0, java.lang.String a1) { return null; }
}
