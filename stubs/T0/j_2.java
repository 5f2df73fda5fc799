// Stand-in for T0.j_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package T0;

public class j_2 {
    public T0.k_2 q;
    public V0.x r;
    public T0.p_2 w;
}
