// Stand-in for L1.f_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package L1;

public class f_2 {
    public static <T> T c(java.lang.String a0) { return null; }
}
