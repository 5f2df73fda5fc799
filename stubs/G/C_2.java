// Stand-in for G.C_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class C_2 {
    public C_2(G.B_2 a0) { }
    public C_2() { }
}
