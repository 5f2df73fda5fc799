// Stand-in for app.session.PlayerHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class PlayerHolder {
    public <T> T availableCommands() { return null; }
    public <T> T currentState() { return null; }
}
