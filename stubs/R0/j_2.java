// Stand-in for R0.j_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package R0;

public class j_2 {
    public static int a;
    public static Object c(Object a0) { return null; }
}
