// Stand-in for app.session.SessionHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class SessionHolder {
    public app.session.CommandPolicy commandPolicy;
    public static Object compatSession;
    public app.session.PlayerController controller;
    public app.session.PlayerController player;
    public app.tasks.CommandQueue queue;
    public app.session.ServiceRef serviceRef;
    public app.session.SessionState state;
    public <T> T buildControllerInfo(app.compat.CommandRequest a0) { return null; }
    public <T> T buildInfo(app.support.CommandRequest a0) { return null; }
    public static <T> T updateQueue(java.lang.Object a0, java.util.ArrayList a1) { return null; }
}
