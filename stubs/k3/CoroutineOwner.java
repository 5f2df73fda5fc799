// Stand-in for k3.CoroutineOwner, a library internal that the code names: plain, the members its callers use, no behaviour.
package k3;

public class CoroutineOwner {
    public java.lang.Object makeCompletingOnce(java.lang.Object a0) { return null; }
}
