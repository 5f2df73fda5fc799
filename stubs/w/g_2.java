// Stand-in for w.g_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package w;

public class g_2 {
    public g_2(java.util.List a0, java.util.ArrayList a1, java.lang.Object a2) { }
    public g_2() { }
}
