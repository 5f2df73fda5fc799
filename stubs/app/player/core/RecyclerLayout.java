// Stand-in for app.player.core.RecyclerLayout, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.player.core;

public class RecyclerLayout {
}
