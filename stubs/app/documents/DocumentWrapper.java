// Stand-in for app.documents.DocumentWrapper, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.documents;

public class DocumentWrapper {
    public static app.documents.DocumentWrapper NONE;
    public DocumentWrapper(app.time.Timestamp a0) { }
    public DocumentWrapper() { }
    public int compareTo(app.documents.DocumentWrapper a0) { return 0; }
}
