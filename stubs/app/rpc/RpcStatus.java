// Stand-in for app.rpc.RpcStatus, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.rpc;

public class RpcStatus {
    public static app.rpc.RpcStatus UNKNOWN;
    public app.rpc.RpcStatus withCause(java.lang.Throwable a0) { return null; }
}
