// Stand-in for app.records.ControllerRecord, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.records;

public class ControllerRecord {
    public Object controllerInfo;
    public Object queue;
}
