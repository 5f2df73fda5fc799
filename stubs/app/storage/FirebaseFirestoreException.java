// Stand-in for app.storage.FirebaseFirestoreException, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.storage;

public class FirebaseFirestoreException {
}
