// Stand-in for G.r0_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class r0_2 {
    public Object a;
    public static Object b;
    public Object e;
    public <T> T a(int a0) { return null; }
}
