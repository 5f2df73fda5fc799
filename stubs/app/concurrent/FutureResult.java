// Stand-in for app.concurrent.FutureResult, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.concurrent;

public class FutureResult {
    public Object value;
    public <T> T cancel(boolean a0) { return null; }
    public <T> T set(java.lang.Object a0) { return null; }
    public <T> T setException(Object a0) { return null; }
    public <T> T setException(java.lang.Throwable a0) { return null; }
    public <T> T setFuture(app.session.ErrorResult a0) { return null; }
}
