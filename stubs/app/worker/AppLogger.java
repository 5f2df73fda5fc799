// Stand-in for app.worker.AppLogger, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.worker;

public class AppLogger {
    public static Object lock;
    public static <T> T appendThrowable(java.lang.String a0, java.lang.Exception a1) { return null; }
    public static <T> T checkNotNull(app.session.ControllerCallbacks a0) { return null; }
    public static <T> T checkState(boolean a0) { return null; }
    public static <T> T debug(java.lang.String a0, java.lang.String a1) { return null; }
    public static <T> T error(java.lang.String a0, java.lang.String a1, android.os.RemoteException a2) { return null; }
    public static <T> T warn(java.lang.String a0, java.lang.String a1) { return null; }
}
