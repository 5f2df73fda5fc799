// Stand-in for app.player.bridge.SettingsHolderOwner, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.player.bridge;

public class SettingsHolderOwner {
    public app.player.core.SettingsHolder settingsHolder;
}
