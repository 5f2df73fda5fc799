// Stand-in for G.q0_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class q0_2 {
    public Object A;
    public O.d_2 B;
    public <T> T a() { return null; }
    public static <T> T b(android.os.Bundle a0) { return null; }
    public <T> T c() { return null; }
}
