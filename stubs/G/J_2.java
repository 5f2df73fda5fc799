// Stand-in for G.J_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class J_2 {
    public J_2(G.I_2 a0) { }
    public J_2() { }
}
