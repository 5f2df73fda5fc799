// Stand-in for app.rpc.Status, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.rpc;

public class Status {
    public static Object INTERNAL;
}
