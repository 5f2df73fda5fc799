// Stand-in for X0.b_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package X0;

public class b_2 {
    public static Y0.i_2 a;
    public static <T> T a(java.lang.String a0) { return null; }
}
