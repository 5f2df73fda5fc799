// Stand-in for app.store.local.WriteResult, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store.local;

public class WriteResult {
    public Object batchId;
    public java.util.ArrayList changes;
}
