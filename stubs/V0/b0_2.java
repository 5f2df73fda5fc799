// Stand-in for V0.b0_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package V0;

public class b0_2 {
    public b0_2(int a0) { }
    public b0_2(int a0, java.util.ArrayList a1, java.util.ArrayList a2) { }
    public b0_2() { }
    public static <T> T i(P.g_2 a0) { return null; }
}
