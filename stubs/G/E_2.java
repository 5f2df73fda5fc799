// Stand-in for G.E_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class E_2 {
    public E_2(G.D_2 a0) { }
    public E_2() { }
}
