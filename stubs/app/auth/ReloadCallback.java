// Stand-in for app.auth.ReloadCallback, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.auth;

public class ReloadCallback {
    public ReloadCallback(com.google.firebase.auth.FirebaseAuth a0, app.auth.FirebaseUser a1) { }
    public ReloadCallback() { }
}
