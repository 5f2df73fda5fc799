// Stand-in for app.store.StoreDocument, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store;

public class StoreDocument {
    public <T> T getString(java.lang.String a0) { return null; }
}
