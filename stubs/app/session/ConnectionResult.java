// Stand-in for app.session.ConnectionResult, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class ConnectionResult {
    public Object buttonPreferences;
    public Object customLayout;
    public app.media.PlayerCommands playerCommands;
    public app.session.SessionCommandGroup sessionCommands;
}
