// Stand-in for app.documents.ProtoDocument, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.documents;

public class ProtoDocument {
    public Object document;
    public Object key;
    public int state;
    public int type;
    public app.documents.DocumentWrapper updateTime;
    public app.documents.DocumentWrapper version;
    public Object wrapper;
    public boolean hasLocalMutations() { return false; }
    public boolean isFound() { return false; }
}
