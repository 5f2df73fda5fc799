// Stand-in for app.session.ServiceRef, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class ServiceRef {
    public Object service;
    public Object target;
}
