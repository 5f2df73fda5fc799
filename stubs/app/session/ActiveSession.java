// Stand-in for app.session.ActiveSession, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class ActiveSession {
    public boolean isActive() { return false; }
}
