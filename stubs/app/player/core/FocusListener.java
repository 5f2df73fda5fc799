// Stand-in for app.player.core.FocusListener, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.player.core;

public class FocusListener {
    public static app.player.core.FocusController manager;
}
