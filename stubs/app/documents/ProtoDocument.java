// Stand-in for app.documents.ProtoDocument, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.documents;

public class ProtoDocument {
    public Object document;
    public Object key;
    public Object state;
    public Object type;
    public Object updateTime;
    public Object version;
    public Object wrapper;
    public <T> T hasLocalMutations() { return null; }
    public <T> T isFound() { return null; }
}
