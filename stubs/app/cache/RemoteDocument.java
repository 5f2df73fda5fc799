// Stand-in for app.cache.RemoteDocument, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.cache;

public class RemoteDocument {
    public <T> T add(app.documents.ProtoDocument a0, java.lang.Object a1) { return null; }
    public <T> T fillWritePipeline() { return null; }
    public java.util.HashMap getAll(java.util.Set a0) { return null; }
    public <T> T removeDocuments(java.util.ArrayList a0) { return null; }
}
