// Stand-in for app.session.SessionStub, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class SessionStub {
    public app.session.ControllerManager controllerManager;
}
