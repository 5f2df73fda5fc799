// Stand-in for app.controller.ControllerRecord, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.controller;

public class ControllerRecord {
    public Object session;
}
