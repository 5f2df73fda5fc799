// Stand-in for store.DocumentReference, a library internal that the code names: plain, the members its callers use, no behaviour.
package store;

public class DocumentReference {
    public <T> T addSnapshotListener(java.util.concurrent.Executor a0, listen.SnapshotOptions a1, Object a2, app.handlers.DeviceStateListener a3) { return null; }
    public <T> T detach() { return null; }
    public <T> T set(java.util.Map a0) { return null; }
}
