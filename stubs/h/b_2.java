// Stand-in for h.b_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package h;

public class b_2 {
    public static <T> T a(android.content.Context a0, java.lang.Class a1) { return null; }
    public static int c(android.app.AppOpsManager a0, int a1, java.lang.String a2) { return 0; }
    public static java.lang.Integer d(java.lang.String a0) { return null; }
}
