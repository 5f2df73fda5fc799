// Stand-in for app.player.core.EventBus, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.player.core;

public class EventBus {
    public void post(int a0, app.player.core.SettingsChangeEvent a1) { return; }
}
