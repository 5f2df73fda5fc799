// Stand-in for app.session.PlayerHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class PlayerHolder {
    public <T> T availableCommands() { return null; }
    public <T> T currentState() { return null; }
    public <T> T insertItems(int a0, java.util.List a1) { return null; }
    public boolean isPlayPauseAvailable() { return false; }
    public <T> T replaceQueue(java.util.List a0) { return null; }
}
