// Stand-in for app.remote.ListenerAdapter, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.remote;

public class ListenerAdapter {
    public ListenerAdapter(app.remote.Transport a0, com.google.android.gms.tasks.TaskCompletionSource a1) { }
    public ListenerAdapter(app.tasks.CommandQueue a0, app.rpc.CallStarter a1) { }
    public ListenerAdapter() { }
}
