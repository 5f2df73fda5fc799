// Stand-in for app.session.SessionState, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class SessionState {
    public boolean isReady() { return false; }
}
