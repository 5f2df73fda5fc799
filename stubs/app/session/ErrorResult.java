// Stand-in for app.session.ErrorResult, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class ErrorResult {
    public ErrorResult(int a0) { }
    public ErrorResult() { }
}
