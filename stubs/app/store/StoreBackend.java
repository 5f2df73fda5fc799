// Stand-in for app.store.StoreBackend, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store;

public class StoreBackend {
    public static app.store.local.TargetCache targetCache;
    public app.store.ReferenceDelegate referenceDelegate() { return null; }
}
