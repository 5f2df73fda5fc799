// Stand-in for app.session.PlaybackController, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class PlaybackController {
    public app.tasks.CommandQueue commandQueue;
    public app.tasks.CommandQueue controllers;
    public java.util.HashSet pendingControllers;
    public <T> T createPlaybackInfo(java.lang.Object a0) { return null; }
    public static <T> T reject(app.session.ControllerInfo a0, int a1, app.session.ErrorResult a2) { return null; }
}
