// Stand-in for app.util.EnumUtils, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.util;

public class EnumUtils {
    public static <T> T sameValue(int a0, int a1) { return null; }
}
