// Stand-in for app.store.local.Persistence, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store.local;

public class Persistence {
    public Object runTransaction(java.lang.String a0, app.store.core.WriteMutationsTask a1) { return null; }
    public app.store.local.Sequencer sequencer() { return null; }
}
