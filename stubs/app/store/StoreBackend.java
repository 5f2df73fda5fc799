// Stand-in for app.store.StoreBackend, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store;

public class StoreBackend {
    public static Object targetCache;
    public <T> T referenceDelegate() { return null; }
}
