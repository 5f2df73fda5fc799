// Stand-in for app.session.ArtworkLoader, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class ArtworkLoader {
    public Object owner;
    public <T> T remove(app.documents.DocumentKey a0) { return null; }
}
