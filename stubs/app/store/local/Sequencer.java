// Stand-in for app.store.local.Sequencer, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store.local;

public class Sequencer {
    public long currentSequenceNumber() { return 0L; }
}
