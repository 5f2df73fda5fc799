// Stand-in for app.player.PlayerConfig, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.player;

public class PlayerConfig {
    public static Object primary;
    public static Object secondary;
}
