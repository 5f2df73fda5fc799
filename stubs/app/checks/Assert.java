// Stand-in for app.checks.Assert, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.checks;

public class Assert {
    public static <T> T hardAssert(boolean a0, java.lang.String a1) { return null; }
}
