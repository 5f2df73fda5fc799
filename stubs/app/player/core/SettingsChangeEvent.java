// Stand-in for app.player.core.SettingsChangeEvent, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.player.core;

public class SettingsChangeEvent {
    public SettingsChangeEvent(int a0, boolean a1) { }
    public SettingsChangeEvent() { }
}
