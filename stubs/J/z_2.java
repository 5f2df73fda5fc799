// Stand-in for J.z_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package J;

public class z_2 {
    public <T> T c(app.tasks.DeferredTask a0) { return null; }
}
