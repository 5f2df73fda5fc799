// Stand-in for app.session.PlayerController, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class PlayerController {
    public Object callback;
    public app.events.CallbackHandle callbackHandle;
    public app.callbacks.CallbackHandle callbacks;
    public app.collect.CommandButton commandButtons;
    public app.collect.CommandButton defaultButtonPreferences;
    public app.collect.CommandButton defaultCustomLayout;
    public app.session.SessionDispatcher dispatcher;
    public android.os.Handler handler;
    public app.session.LegacyStub legacyStub;
    public app.session.PlayerHolder player;
    public app.session.PlayerHolder playerHolder;
    public android.os.Bundle sessionExtras;
    public app.session.SessionStub stub;
    public app.session.SessionTokenInfo token;
    public boolean trackSystemControllers;
    public <T> T bindController(app.session.ControllerInfo a0) { return null; }
    public <T> T canHandleKey(app.session.ControllerInfo a0) { return null; }
    public <T> T dispatchKeyEvent(android.view.KeyEvent a0, boolean a1) { return null; }
    public boolean isReleased() { return false; }
    public static boolean isSystemController(app.session.ControllerInfo a0) { return false; }
    public <T> T onConnect(app.session.ControllerInfo a0) { return null; }
    public <T> T onCustomCommand(app.session.ControllerInfo a0, app.session.SessionCommand a1, android.os.Bundle a2) { return null; }
    public <T> T prepare(app.session.ControllerInfo a0) { return null; }
    public <T> T publishState(app.session.ControllerInfo a0) { return null; }
}
