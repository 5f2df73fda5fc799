// Stand-in for app.auth.TokenCredential, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.auth;

public class TokenCredential {
    public TokenCredential(java.lang.String a0, Object a1) { }
    public TokenCredential() { }
}
