// Stand-in for t1.e_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package t1;

public class e_2 {
    public static void r(boolean a0, java.lang.String a1, java.lang.Object... a2) { return; }
}
