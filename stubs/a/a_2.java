// Stand-in for a.a_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package a;

public class a_2 {
    public static java.lang.String q(java.lang.String a0, java.lang.Object a1) { return null; }
}
