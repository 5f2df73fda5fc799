// Stand-in for app.fragment.FragmentBuilder, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.fragment;

public class FragmentBuilder {
    public FragmentBuilder(app.fragment.FragmentSpec a0) { }
    public FragmentBuilder() { }
    public <T> T addOverride(app.model.PlaybackPosition a0) { return null; }
    public <T> T setTypeDisabled(int a0, boolean a1) { return null; }
}
