// Stand-in for app.rpc.ContextScope, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.rpc;

public class ContextScope {
    public <T> T enter() { return null; }
    public <T> T exit(app.rpc.ContextScope a0) { return null; }
}
