// Stand-in for Y0.i_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package Y0;

public class i_2 {
    public <T> T n(V0.b0_2 a0, Q.x a1, app.proxy.SourceLoadTask a2) { return null; }
}
