// Stand-in for androidx.webkit (not served): the support checks of the web message listener feature.
package webglue;

/**
 * Always reports support; androidx asks the installed WebView APK.
 */
public final class SupportChecker {
    /** A feature of the WebView the stand-in always supports. */
    public static final class Feature {
        public boolean isSupportedByWebView() {
            return true;
        }
    }

    public static final Feature webMessageListener = new Feature();

    private SupportChecker() {
    }

    public static RuntimeException unsupportedOperation() {
        return new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }
}
