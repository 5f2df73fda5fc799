// Stand-in for app.listen.WatchOptions, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.listen;

public class WatchOptions {
    public Object metadataChanges;
    public Object serverOnly;
}
