// Stand-in for webglue.SupportChecker, a library internal that the code names: plain, the members its callers use, no behaviour.
package webglue;

public class SupportChecker {
    public static Object webMessageListener;
    public static <T> T unsupportedOperation() { return null; }
}
