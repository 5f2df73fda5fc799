// Stand-in for O.j_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package O;

public class j_2 {
    public j_2(e0.e_2 a0, int a1, int a2, int a3) { }
    public j_2() { }
    public static <T> T a(java.lang.String a0, int a1, int a2, java.lang.String a3) { return null; }
}
