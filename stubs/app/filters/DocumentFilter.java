// Stand-in for app.filters.DocumentFilter, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.filters;

public class DocumentFilter {
    public <T> T apply(app.documents.ProtoDocument a0) { return null; }
}
