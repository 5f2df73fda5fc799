// Stand-in for store.ListenerRegistration, a library internal that the code names: plain, the members its callers use, no behaviour.
package store;

public class ListenerRegistration {
    public <T> T remove() { return null; }
}
