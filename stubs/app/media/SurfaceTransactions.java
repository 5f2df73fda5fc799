// Stand-in for app.media.SurfaceTransactions, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.media;

public class SurfaceTransactions {
    public static <T> T create() { return null; }
}
