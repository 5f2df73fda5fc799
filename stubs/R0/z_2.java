// Stand-in for R0.z_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package R0;

public class z_2 {
    public R0.g0_2 t;
    public <T> T j(R0.q_2 a0, java.lang.Object a1) { return null; }
    public <T> T n(R0.q_2 a0) { return null; }
}
