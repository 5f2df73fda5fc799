// Stand-in for app.player.core.SettingsHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.player.core;

public class SettingsHolder {
    public app.player.core.SessionHolder session;
}
