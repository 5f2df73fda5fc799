// Stand-in for app.local.Watcher, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.local;

public class Watcher {
    public app.local.TargetCache cache;
    public app.cache.RemoteDocument remoteStore;
    public app.local.SqlStore store;
    public android.util.SparseArray targets;
    public app.local.ViewSink viewSink;
    public static <T> T needsUpdate(app.local.TargetData a0, app.local.TargetData a1, app.remote.TargetChange a2) { return null; }
}
