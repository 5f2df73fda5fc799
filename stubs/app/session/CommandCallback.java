// Stand-in for app.session.CommandCallback, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public interface CommandCallback {
    default void accept(Object a0) { return; }
    default app.futures.ArtworkFuture apply(Object a0) { return null; }
    default Object applyTask(Object a0) { return null; }
    default void dispatchRequest(app.session.ControllerInfo a0) { return; }
    default Object get() { return null; }
    default <T> T onCommand(app.session.ControllerInfo a0) throws android.os.RemoteException { return null; }
    default <T> T send(app.session.ControllerInfo a0) throws android.os.RemoteException { return null; }
}
