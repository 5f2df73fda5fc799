// Stand-in for webcompat.ScriptInjector, a library internal that the code names: plain, the members its callers use, no behaviour.
package webcompat;

public class ScriptInjector {
    public static <T> T inject(android.webkit.WebView a0, java.lang.String a1, java.util.Set a2) { return null; }
}
