// Stand-in for app.storage.model.Document, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.storage.model;

public class Document {
    public DocumentKey key;
    public Object value;
}
