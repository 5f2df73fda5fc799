// Stand-in for app.store.local.TargetRecord, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store.local;

public class TargetRecord {
    public long sequenceNumber;
    public int targetId;
    public TargetRecord(app.store.core.QueryTarget a0, int a1, long a2, java.lang.Object a3) { }
    public TargetRecord() { }
}
