// Stand-in for Firestore's DocumentReference (firebase-firestore is not served): one path in the in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.Executor;

public final class DocumentReference {
    final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String id) {
        return new CollectionReference(firestore, path + "/" + id);
    }

    public Task<Void> set(Map<String, Object> data) {
        write(data, false);
        return Tasks.forResult(null);
    }

    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        write(data, options.merge);
        return Tasks.forResult(null);
    }

    public Task<Void> update(Map<String, Object> data) {
        if (!snapshot().exists()) return Tasks.forException(new FirebaseFirestoreException("No document to update: " + path));
        // Keys are stored as given, so a dotted field path becomes one top-level key rather than a
        // nested field as in Firestore.
        write(data, true);
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        remove();
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        // Events run on the thread that registers or writes, not on Android's main thread as in
        // Firestore.
        return addSnapshotListener(Runnable::run, MetadataChanges.EXCLUDE, listener);
    }

    public ListenerRegistration addSnapshotListener(Executor executor, MetadataChanges changes, EventListener<DocumentSnapshot> listener) {
        return firestore.listen(path, false, executor, listener);
    }

    /** A reference holds nothing to release in the in-process store. */
    public void detach() {
    }

    DocumentSnapshot snapshot() {
        return new DocumentSnapshot(this, firestore.read(path));
    }

    void write(Map<String, Object> data, boolean merge) {
        firestore.write(path, data, merge);
    }

    void remove() {
        firestore.write(path, null, false);
    }
}
