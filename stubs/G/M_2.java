// Stand-in for G.M_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class M_2 {
    public Object G;
    public Object H;
    public Object I;
    public java.lang.CharSequence a;
    public Object e;
    public java.lang.CharSequence f;
    public java.lang.CharSequence g;
    public Object i;
    public byte[] k;
    public java.lang.Integer l;
    public java.lang.CharSequence m;
    public Object p;
    public Object q;
    public Object r;
}
