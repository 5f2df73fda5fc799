// Stand-in for app.storage.model.DocumentSet, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.storage.model;

public class DocumentSet {
    public Object keyIndex;
    public Object sortedSet;
    public DocumentSet(app.collection.ImmutableSortedMap a0, app.collection.ImmutableSortedSet a1) { }
    public DocumentSet() { }
    public <T> T remove(app.storage.model.DocumentKey a0) { return null; }
}
