// Stand-in for app.tasks.CommandQueue, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.tasks;

public class CommandQueue {
    public Object lock;
    public <T> T addController(android.os.IBinder a0, app.session.ControllerInfo a1, java.lang.Object a2, java.lang.Object a3) { return null; }
    public boolean canRun(app.session.ControllerInfo a0, int a1) { return false; }
    public <T> T dispatch(app.session.ControllerInfo a0, int a1) { return null; }
    public <T> T dispatchSessionCommand(app.session.ControllerInfo a0, app.session.SessionCommand a1) { return null; }
    public <T> T handle(app.session.ConnectionRequest a0) { return null; }
    public <T> T isConnected(app.session.ControllerInfo a0) { return null; }
    public <T> T recordFor(app.session.ControllerInfo a0) { return null; }
    public Object submit(app.session.ControllerInfo a0, int a1, app.session.QueuedTask a2) { return null; }
}
