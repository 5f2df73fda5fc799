// Stand-in for J.F_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package J;

public class F_2 {
    public static int a_3;
    public static Object e;
    public static O.d_2 B(int a0) { return null; }
}
