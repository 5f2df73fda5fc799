// Stand-in for Firestore's SnapshotMetadata (firebase-firestore is not served): the in-process store has no
// pending writes and no cache.
package com.google.firebase.firestore;

public final class SnapshotMetadata {
    public boolean hasPendingWrites() {
        // Fixed at false, whereas Firestore reports true while a local write is still waiting for
        // the server.
        return false;
    }

    public boolean isFromCache() {
        return false;
    }
}
