// Stand-in for app.store.core.SyncCoordinator, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store.core;

public class SyncCoordinator {
    public Object currentUser;
    public app.store.local.LocalDataStore localStore;
    public app.cache.RemoteDocument remoteStore;
    public java.util.HashMap userCallbacks;
    public <T> T checkCallback(java.lang.String a0) { return null; }
    public <T> T emitChanges(java.lang.Object a0, Object a1) { return null; }
}
