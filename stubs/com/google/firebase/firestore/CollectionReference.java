// Stand-in for Firestore's CollectionReference (firebase-firestore is not served): the documents directly under
// one path of the in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

public final class CollectionReference {
    final FirebaseFirestore firestore;
    final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(firestore, path + "/" + id);
    }

    public DocumentReference document() {
        return document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = firestore.children(path);
        // A one-time read reports no document changes here, whereas Firestore lists every document
        // as ADDED in a first snapshot.
        return Tasks.forResult(new QuerySnapshot(documents, java.util.Collections.emptyList()));
    }

    public ListenerRegistration addSnapshotListener(Executor executor, MetadataChanges changes, EventListener<QuerySnapshot> listener) {
        return firestore.listen(path, true, executor, listener);
    }
}
