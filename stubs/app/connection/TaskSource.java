// Stand-in for app.connection.TaskSource, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.connection;

public class TaskSource {
    public app.connection.PendingResult run() { return null; }
}
