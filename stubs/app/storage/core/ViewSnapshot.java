// Stand-in for app.storage.core.ViewSnapshot, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.storage.core;

public class ViewSnapshot {
    public ArrayList changes;
    public Object excludesMetadataChanges;
    public boolean isFromCache;
    public ImmutableSortedSet mutatedKeys;
    public DocumentSet oldDocuments;
    public Object query;
}
