// Stand-in for J.AppLogger, a library internal that the code names: plain, the members its callers use, no behaviour.
package J;

public class AppLogger {
    public static void checkArgument(boolean a0) { return; }
    public static void requireNonNull(java.lang.Object a0, java.lang.String a1) { return; }
    public static android.net.Uri resolveUri(java.lang.String a0, java.lang.String a1) { return null; }
}
