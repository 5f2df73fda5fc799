// Stand-in for G.L_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class L_2 {
    public static Object b;
}
