// Stand-in for G.Z_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class Z_2 {
    public <T> T b(int a0) { return null; }
    public <T> T k(int a0, G.a0_2 a1, G.a0_2 a2) { return null; }
}
