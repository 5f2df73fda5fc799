// Stand-in for app.store.local.TargetRecord, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store.local;

public class TargetRecord {
    public long sequenceNumber;
    public int targetId;
}
