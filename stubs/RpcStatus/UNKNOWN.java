// Stand-in for RpcStatus.UNKNOWN, a library internal that the code names: plain, the members its callers use, no behaviour.
package RpcStatus;

public class UNKNOWN {
}
