// Stand-in for app.tasks.TokenCompleter, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.tasks;

public class TokenCompleter {
    public Object context;
    public boolean done;
    public Object factory;
    public Object headers;
    public Object interceptors;
    public Object options;
    public Object store;
    public <T> T complete(app.tasks.CallHandle a0) { return null; }
    public <T> T fail(app.rpc.RpcStatus a0) { return null; }
}
