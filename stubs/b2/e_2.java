// Stand-in for b2.e_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package b2;

public class e_2 {
    public java.util.List a;
    public java.lang.String g(int a0) { return null; }
}
