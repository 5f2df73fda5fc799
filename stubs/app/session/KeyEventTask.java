// Stand-in for app.session.KeyEventTask, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class KeyEventTask {
    public app.session.PlayerController controller;
    public Object pendingTask;
}
