// Stand-in for J1.y_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package J1;

public class y_2 {
    public <T> T a(J1.t_2 a0, java.lang.Object a1) { return null; }
}
