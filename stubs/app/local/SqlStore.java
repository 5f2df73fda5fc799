// Stand-in for app.local.SqlStore, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.local;

public class SqlStore {
    public android.database.sqlite.SQLiteDatabase database;
    public app.session.ArtworkLoader loader;
    public static <T> T bindArgs(android.database.sqlite.SQLiteStatement a0, java.lang.Object[] a1) { return null; }
    public app.local.Storage storage() { return null; }
}
