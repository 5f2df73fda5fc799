// Stand-in for app.compat.CommandRequest, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.compat;

public class CommandRequest {
    public app.session.CallerInfo header;
}
