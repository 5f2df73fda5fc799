// Stand-in for T0.u_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package T0;

public class u_2 {
    public Object q;
    public Object r;
    public <T> T g() { return null; }
}
