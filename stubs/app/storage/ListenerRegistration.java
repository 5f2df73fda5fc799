// Stand-in for app.storage.ListenerRegistration, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.storage;

public class ListenerRegistration {
    public <T> T remove() { return null; }
}
