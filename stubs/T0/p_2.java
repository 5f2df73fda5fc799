// Stand-in for T0.p_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package T0;

public class p_2 {
    public Object I;
    public Object f;
    public Object p;
    public Object r;
    public Object s0;
    public Object t;
    public Object t0;
    public R0.z_2 d(java.lang.Object a0, android.view.View a1) { return null; }
    public <T> T getResources() { return null; }
}
