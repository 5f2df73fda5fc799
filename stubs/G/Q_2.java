// Stand-in for G.Q_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class Q_2 {
    public static <T> T i(java.lang.Object a0) { return null; }
    public static <T> T o(java.lang.String a0) { return null; }
}
