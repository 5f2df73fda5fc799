// Stand-in for app.compat.RemoteDocument, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.compat;

public class RemoteDocument {
    public <T> T decode(byte[] a0, int a1) { return null; }
}
