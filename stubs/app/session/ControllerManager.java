// Stand-in for app.session.ControllerManager, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class ControllerManager {
    public void removeController(app.session.ControllerInfo a0) { return; }
}
