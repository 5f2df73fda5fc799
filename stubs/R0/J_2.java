// Stand-in for R0.J_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package R0;

public class J_2 {
    public R0.z_2 g;
}
