// Stand-in for app.session.ResultCallbackProxy, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class ResultCallbackProxy {
    public static <T> T asBinder() { return null; }
}
