// Stand-in for h.c_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package h;

public class c_2 {
    public static int a(android.app.AppOpsManager a0, int a1, int a2, java.lang.String a3) { return 0; }
    public static java.lang.String b(android.content.Context a0) { return null; }
    public static android.app.AppOpsManager c(android.content.Context a0) { return null; }
}
