// Stand-in for app.session.PlayerController, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class PlayerController {
    public Object callback;
    public CallbackHandle callbackHandle;
    public CallbackHandle callbacks;
    public CommandButton commandButtons;
    public Object defaultButtonPreferences;
    public Object defaultCustomLayout;
    public SessionDispatcher dispatcher;
    public Handler handler;
    public Object legacyStub;
    public Object player;
    public PlayerHolder playerHolder;
    public Bundle sessionExtras;
    public Object stub;
    public Object token;
    public Object trackSystemControllers;
    public <T> T bindController(app.session.ControllerInfo a0) { return null; }
    public <T> T canHandleKey(app.session.ControllerInfo a0) { return null; }
    public <T> T connect(app.session.ControllerInfo a0) { return null; }
    public <T> T dispatchKeyEvent(android.view.KeyEvent a0, boolean a1) { return null; }
    public <T> T isInitialized() { return null; }
    public <T> T isReleased() { return null; }
    public static <T> T isSystemController(app.session.ControllerInfo a0) { return null; }
    public <T> T onConnect(app.session.ControllerInfo a0) { return null; }
    public <T> T prepare(app.session.ControllerInfo a0) { return null; }
    public <T> T publishState(app.session.ControllerInfo a0) { return null; }
}
