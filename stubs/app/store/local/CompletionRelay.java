// Stand-in for app.store.local.CompletionRelay, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store.local;

public class CompletionRelay {
    public CompletionRelay(com.google.android.gms.tasks.TaskCompletionSource a0, int a1) { }
    public CompletionRelay() { }
}
