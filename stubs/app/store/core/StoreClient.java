// Stand-in for app.store.core.StoreClient, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store.core;

public class StoreClient {
    public app.store.core.SyncCoordinator syncEngine;
}
