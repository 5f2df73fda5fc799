// Stand-in for O.J_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package O;

public class J_2 {
    public Object E;
    public O.EventDispatcher G_3;
    public boolean L;
    public O.RendererSlot[] a;
    public Object r;
    public Object t;
    public <T> T n0(O.n_2 a0, java.lang.Object a1) { return null; }
}
