// Stand-in for app.worker.AppConstants, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.worker;

public class AppConstants {
    public static int DEFAULT_DELAY;
    public static int constant;
    public static <T> T post(android.os.Handler a0, app.worker.ActionRunnable a1) { return null; }
}
