// Stand-in for app.playback.Handler, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.playback;

public class Handler {
    public <T> T dispatch(java.lang.Object a0, app.playback.Args a1, app.playback.Callback a2) { return null; }
}
