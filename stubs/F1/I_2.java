// Stand-in for F1.I_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package F1;

public class I_2 {
    public static Object b;
    public static <T> T o(java.util.ArrayList a0) { return null; }
    public static <T> T s(G.K_2 a0) { return null; }
}
