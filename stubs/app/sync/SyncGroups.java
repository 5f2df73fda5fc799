// Stand-in for app.sync.SyncGroups, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.sync;

public class SyncGroups {
    public static <T> T create() { return null; }
}
