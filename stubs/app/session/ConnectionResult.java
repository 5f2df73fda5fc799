// Stand-in for app.session.ConnectionResult, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class ConnectionResult {
    public app.collect.CommandButton buttonPreferences;
    public app.collect.CommandButton customLayout;
    public app.media.PlayerCommands playerCommands;
    public app.session.SessionCommandGroup sessionCommands;
}
