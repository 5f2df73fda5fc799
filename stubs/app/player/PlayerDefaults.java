// Stand-in for app.player.PlayerDefaults, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.player;

public class PlayerDefaults {
    public static app.player.PlayerDefaults INSTANCE;
}
