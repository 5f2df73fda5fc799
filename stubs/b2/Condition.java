// Stand-in for b2.Condition, a library internal that the code names: plain, the members its callers use, no behaviour.
package b2;

public class Condition {
    public int kind;
    public b2.PathKey path;
}
