// Stand-in for app.control.ControllerRecord, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.control;

public class ControllerRecord {
    public <T> T nextSequence() { return null; }
}
