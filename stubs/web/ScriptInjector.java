// Stand-in for web.ScriptInjector, a library internal that the code names: plain, the members its callers use, no behaviour.
package web;

public class ScriptInjector {
    public static <T> T addDocumentStartScript(android.webkit.WebView a0, java.lang.String a1, java.util.Set a2) { return null; }
}
