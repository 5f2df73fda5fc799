// Stand-in for G.U_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class U_2 {
    public Object a;
}
