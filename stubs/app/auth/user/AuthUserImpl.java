// Stand-in for app.auth.user.AuthUserImpl, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.auth.user;

public class AuthUserImpl {
    public Object newUser;
}
