// Stand-in for f3.CoroutineSymbols, a library internal that the code names: plain, the members its callers use, no behaviour.
package f3;

public class CoroutineSymbols {
    public static java.lang.Object WAITING_CHILDREN;
    public static java.lang.Object unboxState(java.lang.Object a0) { return null; }
}
