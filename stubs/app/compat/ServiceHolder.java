// Stand-in for app.compat.ServiceHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.compat;

public class ServiceHolder {
    public app.session.ActiveSession session;
}
