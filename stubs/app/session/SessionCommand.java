// Stand-in for app.session.SessionCommand, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class SessionCommand {
    public Object name;
}
