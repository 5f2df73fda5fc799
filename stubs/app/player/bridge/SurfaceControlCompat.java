// Stand-in for app.player.bridge.SurfaceControlCompat, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.player.bridge;

public class SurfaceControlCompat {
    public static <T> T apply(android.view.AttachedSurfaceControl a0, java.lang.Object a1) { return null; }
}
