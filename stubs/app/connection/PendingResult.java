// Stand-in for app.connection.PendingResult, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.connection;

public class PendingResult {
    public Object addOnCompleteListener(app.handlers.SwitchRunnable a0, app.executors.MainExecutor a1) { return null; }
}
