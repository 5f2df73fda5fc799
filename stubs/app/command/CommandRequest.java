// Stand-in for app.command.CommandRequest, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.command;

public class CommandRequest {
    public android.net.Uri mediaUri;
}
