// Stand-in for app.session.SessionTokenInfo, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class SessionTokenInfo {
    public app.session.SessionExtras tokenExtras;
}
