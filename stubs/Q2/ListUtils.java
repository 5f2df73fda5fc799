// Stand-in for Q2.ListUtils, a library internal that the code names: plain, the members its callers use, no behaviour.
package Q2;

public class ListUtils {
    public static int lastIndex(java.util.List a0) { return 0; }
}
