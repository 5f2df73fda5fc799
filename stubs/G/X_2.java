// Stand-in for G.X_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class X_2 {
    public static Object b;
}
