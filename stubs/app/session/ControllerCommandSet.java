// Stand-in for app.session.ControllerCommandSet, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class ControllerCommandSet {
    public ControllerCommandSet(app.session.PlaybackController a0, app.collect.CommandButton a1, app.collect.CommandButton a2, app.collect.CommandButton a3, app.session.SessionCommandGroup a4, app.media.PlayerCommands a5, app.media.PlayerCommands a6, android.os.Bundle a7, android.os.Bundle a8, app.session.PlaybackInfo a9, android.media.session.MediaSession.Token a10) { }
    public ControllerCommandSet() { }
    public <T> T toBundle(java.lang.Object a0) { return null; }
}
