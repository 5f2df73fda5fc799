// Stand-in for app.enums.Flags, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.enums;

public class Flags {
    public static boolean matches(java.lang.Object a0, int a1) { return false; }
}
