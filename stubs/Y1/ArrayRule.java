// Stand-in for Y1.ArrayRule, a library internal that the code names: plain, the members its callers use, no behaviour.
package Y1;

public class ArrayRule {
    public Y1.ArrayOp op;
    public b2.PathKey path;
}
