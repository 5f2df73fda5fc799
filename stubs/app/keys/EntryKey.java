// Stand-in for app.keys.EntryKey, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.keys;

public class EntryKey {
}
