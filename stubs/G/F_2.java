// Stand-in for G.F_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class F_2 {
    public F_2(android.net.Uri a0, java.lang.String a1, Object a2, Object a3, java.util.List a4, Object a5, F1.I_2 a6, long a7) { }
    public F_2() { }
}
