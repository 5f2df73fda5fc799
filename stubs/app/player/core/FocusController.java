// Stand-in for app.player.core.FocusController, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.player.core;

public class FocusController {
    public app.media.AudioAttrs attributes;
    public app.player.core.FocusCallback callback;
    public <T> T abandonFocus() { return null; }
    public <T> T setState(int a0) { return null; }
}
