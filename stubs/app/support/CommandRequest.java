// Stand-in for app.support.CommandRequest, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.support;

public class CommandRequest {
    public app.session.CallerInfo caller;
}
