// Stand-in for app.collections.DocumentKeySet, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.collections;

public class DocumentKeySet {
    public <T> T iterator() { return null; }
}
