// Stand-in for app.storage.DocumentSnapshot, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.storage;

public class DocumentSnapshot {
    public Object document;
    public Object firestore;
    public Object key;
    public <T> T getString(java.lang.String a0) { return null; }
    public <T> T getTimestamp(java.lang.String a0) { return null; }
}
