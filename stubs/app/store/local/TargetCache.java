// Stand-in for app.store.local.TargetCache, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store.local;

public class TargetCache {
    public long highestSequenceNumber;
    public int highestTargetId;
    public long targetCount;
    public <T> T addTarget(app.store.local.TargetRecord a0) { return null; }
    public <T> T saveMetadata() { return null; }
    public <T> T update(app.store.TargetEntry a0) { return null; }
}
