// Stand-in for a0.p_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package a0;

public class p_2 {
    public p_2(B2.o_2 a0, i0.k_2 a1) { }
    public p_2() { }
}
