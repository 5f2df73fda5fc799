// Stand-in for app.auth.user.AuthResultImpl, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.auth.user;

public class AuthResultImpl {
    public AuthResultImpl(app.auth.user.AuthUserImpl a0) { }
    public AuthResultImpl() { }
}
