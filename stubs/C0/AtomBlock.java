// Stand-in for C0.AtomBlock, a library internal that the code names: plain, the members its callers use, no behaviour.
package C0;

public class AtomBlock {
    public AtomBlock(int a0, float[] a1, float[] a2, int a3) { }
    public AtomBlock() { }
}
