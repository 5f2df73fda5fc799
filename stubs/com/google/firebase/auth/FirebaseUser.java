// Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served): a user of the stand-in's in-process
// account registry, anonymous or a Google account.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    final FirebaseAuth auth;
    final String uid;
    final String email;
    final String displayName;
    final String photoUrl;
    final boolean anonymous;
    boolean deleted;

    FirebaseUser(FirebaseAuth auth, String uid, String email, String displayName, String photoUrl, boolean anonymous) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isEmailVerified() {
        // Any non-anonymous user with an email counts as verified, whereas Firebase reports the
        // account's own verification flag.
        return !anonymous && email != null;
    }

    /** Deletes the account; a deleted user that is current is signed out. */
    public Task<Void> delete() {
        deleted = true;
        FirebaseAuth.Accounts.remove(this);
        if (auth.getCurrentUser() == this) auth.signOut();
        return Tasks.forResult(null);
    }

    public Task<Void> reload() {
        return deleted ? Tasks.forException(new IllegalStateException("User has been deleted")) : Tasks.forResult(null);
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (deleted || auth.getCurrentUser() != this) return Tasks.forException(new IllegalStateException("User is signed out"));
        // forceRefresh is ignored, so the same token comes back for this user object until delete
        // removes it.
        return Tasks.forResult(new GetTokenResult(FirebaseAuth.Accounts.tokenFor(this)));
    }
}
