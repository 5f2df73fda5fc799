// Stand-in for app.store.core.StoreListener, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store.core;

public class StoreListener {
    public void onEvent(Object a0, app.store.StoreException a1) { return; }
}
