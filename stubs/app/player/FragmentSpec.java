// Stand-in for app.player.FragmentSpec, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.player;

public class FragmentSpec {
}
