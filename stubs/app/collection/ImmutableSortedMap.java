// Stand-in for app.collection.ImmutableSortedMap, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.collection;

public class ImmutableSortedMap {
    public <T> T get(app.storage.model.DocumentKey a0) { return null; }
}
