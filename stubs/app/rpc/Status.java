// Stand-in for app.rpc.Status, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.rpc;

public class Status {
    public static app.rpc.Status INTERNAL;
    public app.rpc.Status withCause(java.lang.Throwable a0) { return null; }
    public app.rpc.Status withDescription(java.lang.String a0) { return null; }
}
