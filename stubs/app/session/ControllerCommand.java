// Stand-in for app.session.ControllerCommand, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public interface ControllerCommand {
    default Object execute(app.session.PlayerController a0, app.session.ControllerInfo a1, int a2) { return null; }
}
