// Stand-in for P.g_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package P;

public class g_2 {
    public Object c;
    public Object b(Q1.r_2 a0) { return null; }
}
