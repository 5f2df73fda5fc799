// Stand-in for T0.k_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package T0;

public class k_2 {
    public int D(T0.j_2 a0) { return 0; }
    public V0.x getAdapter() { return null; }
}
