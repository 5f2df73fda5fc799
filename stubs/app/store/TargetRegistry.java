// Stand-in for app.store.TargetRegistry, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store;

public class TargetRegistry {
    public SparseArray activeTargets;
    public StoreBackend backend;
    public Object references;
    public Object targetIds;
}
