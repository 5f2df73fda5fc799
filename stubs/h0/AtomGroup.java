// Stand-in for h0.AtomGroup, a library internal that the code names: plain, the members its callers use, no behaviour.
package h0;

public class AtomGroup {
    public AtomGroup(C0.AtomBlock[] a0) { }
    public AtomGroup() { }
}
