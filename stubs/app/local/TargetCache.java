// Stand-in for app.local.TargetCache, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.local;

public class TargetCache {
    public app.documents.DocumentWrapper snapshotVersion;
    public app.local.SqlStore store;
    public app.documents.DocumentWrapper currentVersion() { return null; }
    public <T> T flush() { return null; }
    public <T> T update(app.local.TargetData a0) { return null; }
}
