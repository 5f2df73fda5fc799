// Stand-in for app.worker.AppConstants, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.worker;

public class AppConstants {
    public static int DEFAULT_DELAY;
    public static int constant;
}
