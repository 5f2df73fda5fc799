// Stand-in for app.session.ControllerInfo, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class ControllerInfo {
    public app.callbacks.CallbackHandle callbacks;
    public Object interfaceVersion;
    public app.command.CommandRequest request;
}
