// Stand-in for Firebase Auth's AuthCredential (firebase-auth is not served): the Google ID token a user signs in with.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }

    /**
     * Every credential reports the Google provider; in Firebase, each credential subclass names
     * its own provider.
     */
    public String getProvider() {
        return "google.com";
    }
}
