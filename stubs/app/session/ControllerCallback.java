// Stand-in for app.session.ControllerCallback, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class ControllerCallback {
    public <T> T onResult(int a0) { return null; }
}
