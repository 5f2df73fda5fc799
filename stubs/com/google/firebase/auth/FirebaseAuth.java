// Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is not served; sign-in is a service not rebuilt here).
// Accounts live in an in-process registry: an anonymous sign-in makes a fresh uid, a Google ID token names the
// account it was issued for (Accounts.issueGoogleIdToken plays the phone's side), and an ID token names its user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final Map<String, FirebaseAuth> INSTANCES = new HashMap<>();

    private final FirebaseApp app;
    private FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        return INSTANCES.computeIfAbsent(app.getName(), name -> new FirebaseAuth(app));
    }

    public FirebaseApp getApp() {
        return app;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** A current anonymous user is kept; otherwise a new anonymous account is made. */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null || !currentUser.isAnonymous()) {
            currentUser = new FirebaseUser(this, UUID.randomUUID().toString().replace("-", ""), null, null, null, true);
        }
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String[] account = Accounts.forIdToken(credential.idToken);
        // An unknown or null token fails with IllegalArgumentException here, whereas Firebase
        // fails such a credential with FirebaseAuthInvalidCredentialsException.
        if (account == null) return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed or has expired."));
        // Each sign-in makes a new user object, and userForIdToken only accepts the current one,
        // so earlier ID tokens of the same account stop resolving; Firebase ID tokens stay valid
        // until they expire.
        currentUser = new FirebaseUser(this, account[0], account[1], account[2], null, false);
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** The accounts and tokens of every app in this process. */
    public static final class Accounts {
        private static final Map<String, String[]> GOOGLE_TOKENS = new HashMap<>();
        private static final Map<String, FirebaseUser> ID_TOKENS = new HashMap<>();

        private Accounts() {
        }

        /** The phone's side: a Google sign-in of this account, answered with its ID token. */
        public static synchronized String issueGoogleIdToken(String uid, String email, String displayName) {
            String token = "google-" + UUID.randomUUID();
            GOOGLE_TOKENS.put(token, new String[]{uid, email, displayName});
            return token;
        }

        static synchronized String[] forIdToken(String token) {
            return token == null ? null : GOOGLE_TOKENS.get(token);
        }

        static synchronized String tokenFor(FirebaseUser user) {
            for (Map.Entry<String, FirebaseUser> entry : ID_TOKENS.entrySet()) if (entry.getValue() == user) return entry.getKey();
            String token = "id-" + UUID.randomUUID();
            ID_TOKENS.put(token, user);
            return token;
        }

        /** The signed-in user an ID token was issued to, or null when it names none. */
        public static synchronized FirebaseUser userForIdToken(String token) {
            FirebaseUser user = ID_TOKENS.get(token);
            return user == null || user.deleted || user.auth.getCurrentUser() != user ? null : user;
        }

        static synchronized void remove(FirebaseUser user) {
            ID_TOKENS.values().removeIf(value -> value == user);
        }
    }
}
