// Stand-in for app.executors.MainExecutor, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.executors;

public class MainExecutor {
    public static app.executors.MainExecutor INSTANCE;
}
