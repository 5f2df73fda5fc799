// Stand-in for app.sync.SyncCallback, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.sync;

public class SyncCallback implements Runnable {
    public void run() { return; }
}
