// Stand-in for app.tasks.TaskCallable, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.tasks;

public class TaskCallable {
    public <T> T call() { return null; }
}
