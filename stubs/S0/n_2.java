// Stand-in for S0.n_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package S0;

public class n_2 {
    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object p;
    public Object q;
}
