// Stand-in for app.session.NoOpCallback, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class NoOpCallback implements app.session.QueuedTask {
    public void run() { return; }
}
