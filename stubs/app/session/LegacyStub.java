// Stand-in for app.session.LegacyStub, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class LegacyStub {
    public app.session.SessionCompat sessionCompat;
}
