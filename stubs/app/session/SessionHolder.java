// Stand-in for app.session.SessionHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class SessionHolder {
    public Object commandPolicy;
    public static Object compatSession;
    public app.session.PlayerController controller;
    public Object player;
    public Object queue;
    public Object serviceRef;
    public Object state;
    public <T> T buildControllerInfo(app.compat.CommandRequest a0) { return null; }
    public <T> T buildInfo(app.support.CommandRequest a0) { return null; }
    public static <T> T updateQueue(java.lang.Object a0, java.util.ArrayList a1) { return null; }
}
