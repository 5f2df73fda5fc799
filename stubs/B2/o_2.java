// Stand-in for B2.o_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package B2;

public class o_2 {
    public o_2(it.obbemex.tv.PlayerActivity a0, L.g_2 a1) { }
    public o_2(int a0, B2.o_2 a1, app.handlers.PlayerCallback a2) { }
    public o_2() { }
    public static <T> T i(java.util.Map a0) { return null; }
}
