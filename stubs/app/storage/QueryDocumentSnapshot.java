// Stand-in for app.storage.QueryDocumentSnapshot, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.storage;

public class QueryDocumentSnapshot {
    public QueryDocumentSnapshot(com.google.firebase.firestore.FirebaseFirestore a0, app.storage.model.DocumentKey a1, app.storage.model.Document a2, boolean a3, boolean a4) { }
    public QueryDocumentSnapshot() { }
}
