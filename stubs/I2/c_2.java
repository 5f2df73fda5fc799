// Stand-in for I2.c_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package I2;

public class c_2 {
    public static <T> T i(P.g_2 a0) { return null; }
}
