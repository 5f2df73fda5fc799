// Stand-in for androidx.webkit (not served): WebViewFeature and the ProxyController instance (a).
package X0;

public final class b_2 {
    public static final Y0.i_2 a = new Y0.i_2();

    private b_2() {
    }

    public static boolean a(String feature) {
        return webcompat.FeatureFlags.isSupported(feature);
    }
}
