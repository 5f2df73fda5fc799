// Stand-in for app.support.ServiceHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.support;

public class ServiceHolder {
    public app.session.ActiveSession service;
}
