// Stand-in for app.auth.FirebaseUser, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.auth;

public class FirebaseUser {
    public <T> T isAnonymous() { return null; }
}
