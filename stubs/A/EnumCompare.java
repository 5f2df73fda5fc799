// Stand-in for A.EnumCompare, a library internal that the code names: plain, the members its callers use, no behaviour.
package A;

public class EnumCompare {
    public static boolean same(int a0, int a1) { return false; }
}
