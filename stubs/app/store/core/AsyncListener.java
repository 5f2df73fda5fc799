// Stand-in for app.store.core.AsyncListener, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store.core;

public class AsyncListener {
    public app.store.core.StoreListener delegate;
    public boolean muted;
}
