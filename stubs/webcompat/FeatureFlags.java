// Stand-in for webcompat.FeatureFlags, a library internal that the code names: plain, the members its callers use, no behaviour.
package webcompat;

public class FeatureFlags {
    public static boolean isSupported(java.lang.String a0) { return false; }
}
