// Stand-in for app.rpc.CallStarter, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.rpc;

public class CallStarter {
    public <T> T addListener(app.remote.ListenerAdapter a0, java.lang.Object a1) { return null; }
    public <T> T addListener(app.remote.ListenerPair a0, java.lang.Object a1) { return null; }
    public app.command.CommandRequest request(int a0) { return null; }
    public <T> T sendMessage(app.messages.RequestMessage a0) { return null; }
    public <T> T sendMessage(app.messages.ResultObserver a0) { return null; }
    public <T> T start() { return null; }
}
