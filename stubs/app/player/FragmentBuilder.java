// Stand-in for app.player.FragmentBuilder, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.player;

public class FragmentBuilder {
    public Object forceHighest;
    public Object forceLowest;
    public FragmentBuilder(app.player.FragmentSpec a0) { }
    public FragmentBuilder() { }
    public <T> T clearOverrides(int a0) { return null; }
    public <T> T setTypeDisabled(int a0, boolean a1) { return null; }
}
