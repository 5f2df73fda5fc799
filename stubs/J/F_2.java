// Stand-in for J.F_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package J;

public class F_2 {
    public static Object a_3;
    public static Object e;
    public static <T> T B(int a0) { return null; }
}
