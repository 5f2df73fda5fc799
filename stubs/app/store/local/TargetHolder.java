// Stand-in for app.store.local.TargetHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store.local;

public class TargetHolder {
    public Object targetId;
    public Object targetRecord;
}
