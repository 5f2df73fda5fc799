// Stand-in for S0.z_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package S0;

public class z_2 {
    public Object b;
    public z_2(int a0, boolean a1) { }
    public z_2() { }
}
