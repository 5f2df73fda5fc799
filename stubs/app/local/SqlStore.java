// Stand-in for app.local.SqlStore, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.local;

public class SqlStore {
    public Object database;
    public app.session.ArtworkLoader loader;
    public static <T> T bindArgs(android.database.sqlite.SQLiteStatement a0, java.lang.Object[] a1) { return null; }
    public <T> T storage() { return null; }
}
