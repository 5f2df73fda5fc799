// Stand-in for G.s0_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class s0_2 {
    public Object a;
}
