// Stand-in for Firestore's Transaction (firebase-firestore is not served): reads see the store, writes apply when
// the function returns, all under the store's lock.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Transaction {
    public interface Function<T> {
        T apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    final List<Runnable> writes = new ArrayList<>();

    Transaction() {
    }

    public DocumentSnapshot get(DocumentReference reference) {
        return reference.snapshot();
    }

    public Transaction set(DocumentReference reference, Map<String, Object> data) {
        writes.add(() -> reference.write(data, false));
        return this;
    }

    public Transaction update(DocumentReference reference, Map<String, Object> data) {
        // Unlike Firestore, an update of a missing document is not rejected; it writes a new
        // document when the transaction applies.
        writes.add(() -> reference.write(data, true));
        return this;
    }

    public Transaction delete(DocumentReference reference) {
        writes.add(reference::remove);
        return this;
    }
}
