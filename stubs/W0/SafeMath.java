// Stand-in for W0.SafeMath, a library internal that the code names: plain, the members its callers use, no behaviour.
package W0;

public class SafeMath {
    public static int checkedAdd(int a0, int a1) { return 0; }
}
