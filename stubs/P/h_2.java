// Stand-in for P.h_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package P;

public class h_2 {
    public Object f;
    public J.z_2 h;
    public <T> T U() { return null; }
    public <T> T V(P.a_2 a0, int a1, P.f_2 a2) { return null; }
}
