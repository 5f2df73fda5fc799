// Stand-in for app.store.local.CompletionRelay, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store.local;

public class CompletionRelay implements com.google.android.gms.tasks.Continuation {
    public CompletionRelay(com.google.android.gms.tasks.TaskCompletionSource a0, int a1) { }
    public CompletionRelay() { }
    public Object then(com.google.android.gms.tasks.Task a0) { return null; }
}
