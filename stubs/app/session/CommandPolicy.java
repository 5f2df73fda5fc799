// Stand-in for app.session.CommandPolicy, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class CommandPolicy {
    public boolean canRun(app.session.ControllerInfo a0, int a1) { return false; }
}
