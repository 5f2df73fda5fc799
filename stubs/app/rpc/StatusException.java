// Stand-in for app.rpc.StatusException, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.rpc;

public class StatusException extends RuntimeException {
    public StatusException(app.rpc.Status a0) { }
    public StatusException() { }
}
