// Stand-in for app.support.RemoteDocument, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.support;

public class RemoteDocument {
    public Object converter;
}
