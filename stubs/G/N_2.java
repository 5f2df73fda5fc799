// Stand-in for G.N_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class N_2 {
    public N_2(G.M_2 a0) { }
    public N_2() { }
}
