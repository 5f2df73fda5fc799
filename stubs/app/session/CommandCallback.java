// Stand-in for app.session.CommandCallback, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class CommandCallback {
    public <T> T onCommand(app.session.ControllerInfo a0) { return null; }
    public <T> T send(app.session.ControllerInfo a0) { return null; }
}
