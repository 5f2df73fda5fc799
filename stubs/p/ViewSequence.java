// Stand-in for p.ViewSequence, a library internal that the code names: plain, the members its callers use, no behaviour.
package p;

public class ViewSequence {
    public ViewSequence(android.view.View a0, java.lang.Object a1) { }
    public ViewSequence() { }
}
