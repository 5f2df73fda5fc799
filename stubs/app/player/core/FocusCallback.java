// Stand-in for app.player.core.FocusCallback, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.player.core;

public class FocusCallback {
    public app.player.core.SessionHolder player;
}
