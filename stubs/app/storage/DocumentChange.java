// Stand-in for app.storage.DocumentChange, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.storage;

public class DocumentChange {
    public DocumentSnapshot document;
    public int type;
    public DocumentChange(app.storage.QueryDocumentSnapshot a0, int a1, int a2, int a3) { }
    public DocumentChange() { }
}
