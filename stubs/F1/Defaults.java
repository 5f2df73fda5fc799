// Stand-in for F1.Defaults, a library internal that the code names: plain, the members its callers use, no behaviour.
package F1;

public class Defaults {
    public static Object EMPTY;
}
