// Stand-in for app.futures.ListenableResult, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.futures;

public class ListenableResult {
    public <T> T addListener(app.worker.TaskRunnable a0, java.lang.Object a1) { return null; }
}
