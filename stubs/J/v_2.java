// Stand-in for J.v_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package J;

public class v_2 {
    public void G(int a0) { return; }
    public int a() { return 0; }
    public void e(byte[] a0, int a1, int a2) { return; }
    public int g() { return 0; }
    public int u() { return 0; }
}
