// Stand-in for app.auth.SignInCallback, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.auth;

public class SignInCallback {
    public SignInCallback(com.google.firebase.auth.FirebaseAuth a0) { }
    public SignInCallback() { }
}
