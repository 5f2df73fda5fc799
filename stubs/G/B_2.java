// Stand-in for G.B_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class B_2 {
    public Object a;
    public Object b;
}
