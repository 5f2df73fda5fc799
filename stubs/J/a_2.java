// Stand-in for J.a_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package J;

public class a_2 {
    public static <T> T C(java.lang.String a0, java.lang.String a1) { return null; }
    public static <T> T D(java.lang.String a0, java.lang.String a1, java.io.IOException a2) { return null; }
    public static <T> T j(boolean a0) { return null; }
    public static <T> T t(java.lang.String a0, java.lang.String a1) { return null; }
}
