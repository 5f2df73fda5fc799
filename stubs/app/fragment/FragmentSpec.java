// Stand-in for app.fragment.FragmentSpec, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.fragment;

public class FragmentSpec {
    public FragmentSpec(app.fragment.FragmentBuilder a0) { }
    public FragmentSpec() { }
}
