// Stand-in for P2.e_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package P2;

public class e_2 {
    public java.lang.Throwable a;
    public e_2(java.lang.Throwable a0) { }
    public e_2() { }
}
