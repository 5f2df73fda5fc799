// Stand-in for app.store.ReferenceDelegate, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store;

public class ReferenceDelegate {
    public Object backend;
    public long currentSequence() { return 0L; }
    public void removeReference(app.keys.EntryKey a0) { return; }
}
