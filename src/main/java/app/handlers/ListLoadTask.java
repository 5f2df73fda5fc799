/*
 * Fetches a catalog list from a source URL in the background and hands the outcome to the UI
 * thread. A list goes to CatalogUpdateTask with the query and category index. A failure goes to
 * ActionRunnable variant 3 and is then rethrown to whoever invoked run.
 */
package app.handlers;

import it.obbemex.tv.MainActivity;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

import app.proxy.SourceFetcher;
import app.worker.ActionRunnable;

/** Recupera la lista in background e aggiorna l'interfaccia sul thread UI. */
public final class ListLoadTask implements ThrowingRunnable {
    public final MainActivity activity;
    public final String url;
    public final String query;
    public final int categoryIndex;

    public ListLoadTask(MainActivity activity, String url, String query, int categoryIndex) {
        this.activity = activity;
        this.url = url;
        this.query = query;
        this.categoryIndex = categoryIndex;
    }

    @Override
    public final void run() throws IOException, JSONException {
        MainActivity owner = this.activity;
        String source = this.url;
        List list;
        try {
            list = SourceFetcher.resolveSource(source, "");
        } catch (Exception e) {
            // The rethrow compiles against the declared IOException and JSONException because the
            // try block can only throw those or unchecked exceptions.
            owner.runOnUiThread(new ActionRunnable(owner, source, e, 3));
            throw e;           // ← propaga
        }
        owner.runOnUiThread(new CatalogUpdateTask(owner, this.query, source, list, this.categoryIndex));
    }
}
