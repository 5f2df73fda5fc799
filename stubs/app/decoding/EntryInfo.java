// Stand-in for app.decoding.EntryInfo, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.decoding;

public class EntryInfo {
    public Object key;
}
