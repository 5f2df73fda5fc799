/*
 * Runs one of two catalogue jobs on a MainActivity, depending on which constructor was used. The
 * first runs an alternative lookup for the selected film; the second runs a combined film and
 * series search and sends its results or error back to the UI thread. The constructors reuse query
 * and type for different things, so each mode reads them by its own meaning.
 */
package app.handlers;

import app.model.MediaItem;
import app.proxy.SourceFetcher;
import app.proxy.TmdbClient;
import app.state.AppState;
import app.util.StreamUtils;

import it.obbemex.tv.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/** Catalogue tasks: alternative lookup (mode 0) and title search (mode 1). */
public final class SearchTask implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final int requestId;
    public final String query;
    public final String type;
    public SearchTask(MainActivity activity, int requestId, String query, String type) {
        this.action = 0;
        this.activity = activity;
        this.requestId = requestId;
        this.query = query;
        this.type = type;
    }
    /** In search mode the first text is the catalogue API base and the second the search text. */
    public SearchTask(MainActivity activity, String apiBase, String searchText, int requestId) {
        this.action = 1;
        this.activity = activity;
        this.query = apiBase;
        this.type = searchText;
        this.requestId = requestId;
    }
    @Override
    public final void run() {
            switch (action) {
            case 0: {
                // Only for the still-current request and query.
                if (activity.navVersion != requestId || !AppState.currentQuery(activity).equals(query)) return;
                // Alternatives are looked up only for a selected film, using its stored detail.
                if (activity.selectedItem == null || !"movie".equals(type)) return;
                activity.findAlternatives(activity.selectedItem, activity.detailJson, true);
                return;
            }
        }
        // Only the search mode reaches this point, because mode 0 returns on every path inside the
        // switch.
        ArrayList<MediaItem> results = null;
        String message = null;
        try {
            TmdbClient api = new TmdbClient(query);
            JSONObject detailConfig = (JSONObject) activity.catalogConfig.snapshot;
            // Both searches sit in one try, so a failure in either leaves results null and only
            // the error message is sent.
            results = StreamUtils.mergeAndSortResults(type,
                    // Search movies and series, then merge the results.
                    Arrays.asList(
                            TmdbClient.parseSearchResults("movie", api.search("movie", 1, type), detailConfig),
                            TmdbClient.parseSearchResults("tv", api.search("tv", 1, type), detailConfig)));
        } catch (Exception error) {
            // The error is turned into a readable message, shown in place of results.
            message = SourceFetcher.describeError(error);
        }
        final ArrayList<MediaItem> finalResults = results;
        final String finalMessage = message;
        // Results or the message is set, and the update runs on the UI thread with the search text
        // and the request id.
        activity.runOnUiThread(new CatalogUpdateTask(activity, type, requestId, finalResults, finalMessage));
    }
}
