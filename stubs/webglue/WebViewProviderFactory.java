// Stand-in for webglue.WebViewProviderFactory, a library internal that the code names: plain, the members its callers use, no behaviour.
package webglue;

public class WebViewProviderFactory {
    public static Object instance;
}
