// Stand-in for androidx.webkit (not served): WebViewCompat.addDocumentStartJavaScript: the scripts registered for a WebView and the origins they run in.
package webcompat;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class ScriptInjector {
    /** A document-start script and its allowed origins. */
    public static final class Script {
        public final String source;
        public final Set<String> origins;

        Script(String source, Set<String> origins) {
            this.source = source;
            this.origins = origins;
        }
    }

    private static final Map<WebView, List<Script>> SCRIPTS = new WeakHashMap<>();

    private ScriptInjector() {
    }

    /**
     * Only records the script; androidx.webkit runs it at document start in matching origins and
     * returns a ScriptHandler.
     */
    public static synchronized void inject(WebView view, String script, Set<String> origins) {
        SCRIPTS.computeIfAbsent(view, key -> new ArrayList<>()).add(new Script(script, origins));
    }

    public static synchronized List<Script> scripts(WebView view) {
        return new ArrayList<>(SCRIPTS.getOrDefault(view, new ArrayList<>()));
    }
}
