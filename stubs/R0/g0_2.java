// Stand-in for R0.g0_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package R0;

public class g0_2 {
    public <T> T W() { return null; }
    public boolean a0(int a0) { return false; }
    public <T> T b() { return null; }
    public int e() { return 0; }
    public <T> T g() { return null; }
}
