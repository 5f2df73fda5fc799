// Stand-in for Firestore's QuerySnapshot (firebase-firestore is not served): a collection's documents and what
// changed since the listener's last snapshot.
package com.google.firebase.firestore;

import java.util.List;

public final class QuerySnapshot {
    private final List<QueryDocumentSnapshot> documents;
    private final List<DocumentChange> changes;

    QuerySnapshot(List<QueryDocumentSnapshot> documents, List<DocumentChange> changes) {
        this.documents = documents;
        this.changes = changes;
    }

    public List<QueryDocumentSnapshot> getDocuments() {
        // Documents come in the order they were created in the store, where Firestore orders them
        // by document ID.
        return documents;
    }

    public List<DocumentChange> getDocumentChanges() {
        return changes;
    }

    public SnapshotMetadata getMetadata() {
        return new SnapshotMetadata();
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public int size() {
        return documents.size();
    }
}
