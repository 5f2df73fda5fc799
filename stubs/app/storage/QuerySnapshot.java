// Stand-in for app.storage.QuerySnapshot, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.storage;

public class QuerySnapshot {
    public Object cachedChanges;
    public Object cachedChangesState;
    public FirebaseFirestore firestore;
    public SnapshotMetadata metadata;
    public ViewSnapshot viewSnapshot;
}
