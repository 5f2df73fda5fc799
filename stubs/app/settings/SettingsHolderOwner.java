// Stand-in for app.settings.SettingsHolderOwner, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.settings;

public class SettingsHolderOwner {
    public app.player.core.SettingsHolder holder;
}
