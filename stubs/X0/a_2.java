// Stand-in for X0.a_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package X0;

public class a_2 {
    public a_2(java.lang.String a0) { }
    public a_2() { }
}
