// Stand-in for app.store.local.LocalDataStore, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store.local;

public class LocalDataStore {
    public app.store.local.Persistence persistence;
    public app.store.local.TargetCache targetCache;
    public app.store.util.IdGenerator targetIdGenerator;
}
