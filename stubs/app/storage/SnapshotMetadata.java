// Stand-in for app.storage.SnapshotMetadata, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.storage;

public class SnapshotMetadata {
    public Object hasPendingWrites;
    public Object isFromCache;
}
