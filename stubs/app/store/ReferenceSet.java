// Stand-in for app.store.ReferenceSet, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store;

public class ReferenceSet {
    public java.util.Set keysForTarget(int a0) { return null; }
}
