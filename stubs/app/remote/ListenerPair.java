// Stand-in for app.remote.ListenerPair, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.remote;

public class ListenerPair {
    public ListenerPair(app.remote.Transport a0, app.records.ControllerRecord a1, app.rpc.CallStarter[] a2) { }
    public ListenerPair() { }
}
