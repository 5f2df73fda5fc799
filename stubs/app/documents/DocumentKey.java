// Stand-in for app.documents.DocumentKey, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.documents;

public class DocumentKey {
    public b2.e_2 path;
}
