// Stand-in for app.session.ResultListener, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class ResultListener {
    public <T> T onResult(java.lang.Object a0, app.session.ControllerInfo a1, java.util.List a2) { return null; }
}
