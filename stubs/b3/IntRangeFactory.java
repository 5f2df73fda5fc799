// Stand-in for b3.IntRangeFactory, a library internal that the code names: plain, the members its callers use, no behaviour.
package b3;

public class IntRangeFactory {
    public IntRangeFactory(int a0, int a1, int a2) { }
    public IntRangeFactory() { }
}
