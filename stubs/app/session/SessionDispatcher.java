// Stand-in for app.session.SessionDispatcher, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class SessionDispatcher {
    public <T> T runCommand(int a0, app.session.SessionTask a1, app.command.CommandRequest a2, boolean a3) { return null; }
}
