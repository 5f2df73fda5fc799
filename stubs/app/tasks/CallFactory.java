// Stand-in for app.tasks.CallFactory, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.tasks;

public class CallFactory {
    public static <T> T create(app.proxy.CallMethod a0, app.rpc.HeaderBag a1, app.rpc.CallSettings a2, app.rpc.CallInterceptor[] a3) { return null; }
}
