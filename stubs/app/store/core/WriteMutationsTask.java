// Stand-in for app.store.core.WriteMutationsTask, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store.core;

public class WriteMutationsTask {
    public WriteMutationsTask(app.store.local.LocalDataStore a0, java.util.HashSet a1, java.util.List a2, app.time.Timestamp a3) { }
    public WriteMutationsTask() { }
}
