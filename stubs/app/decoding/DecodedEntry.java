// Stand-in for app.decoding.DecodedEntry, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.decoding;

public class DecodedEntry {
    public app.decoding.EntryInfo info;
}
