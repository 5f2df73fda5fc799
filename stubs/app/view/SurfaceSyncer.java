// Stand-in for app.view.SurfaceSyncer, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.view;

public class SurfaceSyncer {
    public Object syncGroup;
}
