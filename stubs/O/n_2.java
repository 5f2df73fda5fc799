// Stand-in for O.n_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package O;

public class n_2 {
    public n_2(O.J_2 a0, int a1) { }
    public n_2(a0.p_2 a0, int a1) { }
    public n_2(O.j_2 a0, int a1) { }
    public n_2() { }
}
