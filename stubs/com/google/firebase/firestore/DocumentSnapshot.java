// Stand-in for Firestore's DocumentSnapshot (firebase-firestore is not served): a copy of one document's fields.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

import app.time.Timestamp;

public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public Map<String, Object> getData() {
        return data == null ? null : new HashMap<>(data);
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public String getString(String field) {
        // A field of another type gives null here, where Firestore's typed getters throw.
        Object value = get(field);
        return value instanceof String ? (String) value : null;
    }

    public Long getLong(String field) {
        Object value = get(field);
        return value instanceof Number ? ((Number) value).longValue() : null;
    }

    public Timestamp getTimestamp(String field) {
        Object value = get(field);
        return value instanceof Timestamp ? (Timestamp) value : null;
    }
}
