// Stand-in for app.session.ResultCallbackProxy, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class ResultCallbackProxy {
    public static <T> T asBinder() { return null; }
    public void onConnected(int a0, android.os.Bundle a1) throws android.os.RemoteException { return; }
    public void onDisconnected() throws android.os.RemoteException { return; }
}
