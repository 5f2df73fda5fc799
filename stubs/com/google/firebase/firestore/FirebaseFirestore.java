// Stand-in for Firestore's FirebaseFirestore (firebase-firestore is a server that can't be had here): documents by
// path in one store in this process; set/merge, delete, server timestamps, snapshot listeners on documents and
// collections fired on each change through the executor given, transactions applied atomically; no network.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import app.time.Timestamp;

public final class FirebaseFirestore {
    private static final Map<String, FirebaseFirestore> INSTANCES = new HashMap<>();

    private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance(FirebaseApp app) {
        return INSTANCES.computeIfAbsent(app.getName(), name -> new FirebaseFirestore());
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public DocumentReference document(String path) {
        return new DocumentReference(this, path);
    }

    /**
     * The function runs once, on the calling thread and under the store's lock, and the task is
     * already complete on return; Firestore runs it off the caller's thread and may retry it.
     */
    public <T> Task<T> runTransaction(Transaction.Function<T> function) {
        Transaction transaction = new Transaction();
        synchronized (this) {
            T result;
            try {
                result = function.apply(transaction);
            } catch (FirebaseFirestoreException | RuntimeException error) {
                return Tasks.forException(error instanceof FirebaseFirestoreException ? error : new FirebaseFirestoreException(error.toString()));
            }
            for (Runnable write : transaction.writes) write.run();
            return Tasks.forResult(result);
        }
    }

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : new HashMap<>(data);
    }

    synchronized List<QueryDocumentSnapshot> children(String collection) {
        List<QueryDocumentSnapshot> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            String path = entry.getKey();
            if (path.startsWith(collection + "/") && path.indexOf('/', collection.length() + 1) < 0) {
                out.add(new QueryDocumentSnapshot(new DocumentReference(this, path), new HashMap<>(entry.getValue())));
            }
        }
        return out;
    }

    /** Writes (or with null deletes) one document, then tells the listeners of it and of its collection. */
    void write(String path, Map<String, Object> data, boolean merge) {
        synchronized (this) {
            if (data == null) {
                documents.remove(path);
            } else {
                // Merge is shallow: a map-valued field replaces the stored map whole, where
                // Firestore's merge combines nested fields.
                Map<String, Object> stored = merge && documents.containsKey(path) ? new HashMap<>(documents.get(path)) : new HashMap<>();
                for (Map.Entry<String, Object> field : data.entrySet()) {
                    // Only top-level fields are checked for the server-time sentinel, so one
                    // nested in a map or list is stored as it is, where Firestore resolves it at
                    // any depth.
                    stored.put(field.getKey(), field.getValue() == FieldValue.SERVER_TIMESTAMP ? new Timestamp(new Date()) : field.getValue());
                }
                documents.put(path, stored);
            }
        }
        String collection = path.substring(0, Math.max(0, path.lastIndexOf('/')));
        for (Listener listener : listeners) {
            if (listener.path.equals(listener.collection ? collection : path)) listener.fire();
        }
    }

    ListenerRegistration listen(String path, boolean collection, Executor executor, EventListener listener) {
        Listener entry = new Listener(path, collection, executor, listener);
        listeners.add(entry);
        entry.fire();
        return () -> {
            entry.removed = true;
            listeners.remove(entry);
        };
    }

    private final class Listener {
        final String path;
        final boolean collection;
        final Executor executor;
        final EventListener listener;
        Map<String, Map<String, Object>> seen = new HashMap<>();
        volatile boolean removed;

        Listener(String path, boolean collection, Executor executor, EventListener listener) {
            this.path = path;
            this.collection = collection;
            this.executor = executor;
            this.listener = listener;
        }

        @SuppressWarnings("unchecked")
        void fire() {
            Object value;
            if (!collection) {
                value = new DocumentSnapshot(new DocumentReference(FirebaseFirestore.this, path), read(path));
            } else {
                List<QueryDocumentSnapshot> now = children(path);
                List<DocumentChange> changes = new ArrayList<>();
                Map<String, Map<String, Object>> current = new HashMap<>();
                synchronized (this) {
                    for (QueryDocumentSnapshot document : now) {
                        Map<String, Object> data = document.getData();
                        current.put(document.getReference().getPath(), data);
                        Map<String, Object> before = seen.get(document.getReference().getPath());
                        if (before == null) changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
                        else if (!before.equals(data)) changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, document));
                    }
                    for (Map.Entry<String, Map<String, Object>> gone : seen.entrySet()) {
                        if (!current.containsKey(gone.getKey())) {
                            changes.add(new DocumentChange(DocumentChange.Type.REMOVED,
                                    new QueryDocumentSnapshot(new DocumentReference(FirebaseFirestore.this, gone.getKey()), gone.getValue())));
                        }
                    }
                    seen = current;
                }
                value = new QuerySnapshot(now, changes);
            }
            Object snapshot = value;
            executor.execute(() -> {
                if (!removed) listener.onEvent(snapshot, null);
            });
        }
    }
}
