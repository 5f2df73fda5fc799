// Stand-in for app.storage.EventListener, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.storage;

public class EventListener {
}
