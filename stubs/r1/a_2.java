// Stand-in for r1.a_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package r1;

public class a_2 {
    public static <T> T z(R0.g0_2 a0, R0.r_2 a1) { return null; }
}
