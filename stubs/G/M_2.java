// Stand-in for G.M_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class M_2 {
    public Object G;
    public Object H;
    public Object I;
    public Object a;
    public Object e;
    public Object f;
    public R0.z_2 g;
    public Object i;
    public O.J_2 k;
    public Object l;
    public Object m;
    public Object p;
    public Object q;
    public Object r;
}
