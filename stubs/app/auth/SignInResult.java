// Stand-in for app.auth.SignInResult, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.auth;

public class SignInResult {
    public static Object session;
}
