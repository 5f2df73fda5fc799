// Stand-in for app.local.Storage, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.local;

public class Storage {
    public long lastTime() { return 0L; }
    public void remove(app.documents.DocumentKey a0) { return; }
}
