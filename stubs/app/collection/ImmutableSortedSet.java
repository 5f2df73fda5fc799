// Stand-in for app.collection.ImmutableSortedSet, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.collection;

public class ImmutableSortedSet {
    public Object map;
}
