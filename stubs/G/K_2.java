// Stand-in for G.K_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class K_2 {
    public K_2(java.lang.String a0, G.A_2 a1, G.F_2 a2, G.E_2 a3, G.N_2 a4, G.G_2 a5) { }
    public K_2(java.lang.String a0, G.A_2 a1, Object a2, G.E_2 a3, G.N_2 a4, G.G_2 a5) { }
    public K_2() { }
}
