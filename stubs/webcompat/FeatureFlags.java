// Stand-in for androidx.webkit (not served): WebViewFeature.isFeatureSupported: every feature the app asks for is supported by the stand-in.
package webcompat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class FeatureFlags {
    private static final Set<String> SUPPORTED = new HashSet<>(Arrays.asList("PROXY_OVERRIDE", "PROXY_OVERRIDE_REVERSE_BYPASS",
            "DOCUMENT_START_SCRIPT", "WEB_MESSAGE_LISTENER"));

    private FeatureFlags() {
    }

    /**
     * Fixed set here; androidx.webkit asks the installed WebView.
     */
    public static boolean isSupported(String feature) {
        return SUPPORTED.contains(feature);
    }
}
