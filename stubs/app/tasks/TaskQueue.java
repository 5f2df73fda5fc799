// Stand-in for app.tasks.TaskQueue, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.tasks;

public class TaskQueue {
    public static <T> T post(app.tasks.DeferredTask a0) { return null; }
}
