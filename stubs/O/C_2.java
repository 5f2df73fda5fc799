// Stand-in for O.C_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package O;

public class C_2 {
    public Object A;
    public O.d_2 B;
    public Object C;
    public Object D;
    public G.s_2 O_3;
    public Object P;
    public android.view.Surface Q;
    public Object a0_3;
    public boolean e0;
    public J.z_2 h;
    public Object i;
    public O.c0_2 i0;
    public O.J_2 k;
    public Object l;
    public Object r;
    public e0.d_2 t;
    public C_2(O.o_2 a0) { }
    public C_2() { }
    public <T> T B0() { return null; }
    public <T> T B1() { return null; }
    public <T> T C() { return null; }
    public <T> T D() { return null; }
    public <T> T G0(G.e_2 a0, boolean a1) { return null; }
    public <T> T J() { return null; }
    public <T> T N() { return null; }
    public <T> T N0(java.lang.Object a0) { return null; }
    public <T> T P0() { return null; }
    public <T> T X0(int a0, long a1) { return null; }
    public <T> T b() { return null; }
    public android.graphics.Bitmap e() { return null; }
    public <T> T g() { return null; }
    public <T> T getDuration() { return null; }
    public <T> T getSelectionParameters() { return null; }
    public <T> T i() { return null; }
    public <T> T m(float a0) { return null; }
    public <T> T pause() { return null; }
    public <T> T play() { return null; }
    public <T> T q(boolean a0) { return null; }
    public <T> T r1() { return null; }
    public <T> T s0(G.q0_2 a0) { return null; }
    public <T> T seekTo(int a0, long a1) { return null; }
    public <T> T setSelectionParameters(app.fragment.FragmentSpec a0) { return null; }
}
