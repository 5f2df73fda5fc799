// Stand-in for app.store.TargetEntry, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store;

public class TargetEntry {
    public Object target;
    public <T> T withSequence(long a0) { return null; }
}
