// Stand-in for o.b_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package o;

public class b_2 {
    public static boolean a(java.lang.Object a0, java.lang.Object a1) { return false; }
}
