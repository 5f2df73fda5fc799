// Stand-in for app.session.SessionCompat, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class SessionCompat {
    public Object impl;
}
