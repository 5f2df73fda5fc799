// Stand-in for app.store.TargetRegistry, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store;

public class TargetRegistry {
    public android.util.SparseArray activeTargets;
    public app.store.StoreBackend backend;
    public app.store.ReferenceSet references;
    public java.util.HashMap targetIds;
}
