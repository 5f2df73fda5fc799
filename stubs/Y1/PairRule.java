// Stand-in for Y1.PairRule, a library internal that the code names: plain, the members its callers use, no behaviour.
package Y1;

public class PairRule {
    public int kind;
    public b2.EncodedPathList path;
}
