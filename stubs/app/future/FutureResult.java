// Stand-in for app.future.FutureResult, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.future;

public class FutureResult {
    public <T> T complete() { return null; }
    public void complete(Object a0) { return; }
    public <T> T fail(java.lang.Throwable a0) { return null; }
}
