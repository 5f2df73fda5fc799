// Stand-in for app.storage.core.DocumentViewChange, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.storage.core;

public class DocumentViewChange {
    public Document document;
    public Object type;
}
