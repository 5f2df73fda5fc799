// Stand-in for app.session.SessionTask, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class SessionTask {
    public SessionTask(app.session.SessionDispatcher a0, int a1) { }
    public SessionTask() { }
}
