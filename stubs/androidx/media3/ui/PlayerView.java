// Stand-in for androidx.media3.ui.PlayerView, a library internal that the code names: plain, the members its callers use, no behaviour.
package androidx.media3.ui;

public class PlayerView {
    public <T> T findViewById(int a0) { return null; }
    public <T> T g() { return null; }
    public <T> T h(java.lang.Object a0) { return null; }
    public <T> T requestFocus() { return null; }
    public <T> T setControllerShowTimeoutMs(int a0) { return null; }
    public <T> T setControllerVisibilityListener(app.handlers.PlayerCallback a0) { return null; }
    public <T> T setKeepContentOnPlayerReset(boolean a0) { return null; }
    public <T> T setPlayer() { return null; }
    public <T> T setPlayer(O.C_2 a0) { return null; }
    public <T> T setResizeMode(int a0) { return null; }
    public <T> T setShowBuffering(int a0) { return null; }
    public <T> T setShowNextButton(boolean a0) { return null; }
    public <T> T setShowPreviousButton(boolean a0) { return null; }
    public <T> T setShowSubtitleButton(boolean a0) { return null; }
}
