// Stand-in for T0.e_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package T0;

public class e_2 {
    public T0.p_2 f;
}
