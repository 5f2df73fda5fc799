// Stand-in for P.f_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package P;

public class f_2 {
    public f_2(P.a_2 a0, java.lang.Object a1, long a2) { }
    public f_2() { }
}
