// Stand-in for Firestore's FirebaseFirestoreException (firebase-firestore is not served).
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    /**
     * Carries only a message; Firestore's exception also takes and reports an error code.
     */
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
