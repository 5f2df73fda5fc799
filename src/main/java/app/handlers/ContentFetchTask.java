/*
 * Fetches one catalog page off the UI thread and posts the outcome back. Depending on discover and
 * adult, it asks a TmdbClient for one of three things: streaming releases, a fixed top-rated
 * localized discover path, or a sorted discover page. Any exception is turned into an error text
 * instead. The JSON result or the error string, together with all request parameters, goes to a
 * RefreshLayoutsRunnable on the UI thread.
 */
package app.handlers;

import app.proxy.SourceFetcher;
import app.proxy.TmdbClient;
import it.obbemex.tv.MainActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ContentFetchTask implements Runnable {
    public final MainActivity activity;
    public final boolean discover;
    public final String query;
    public final int page;
    public final int sort;
    public final boolean adult;
    public final String title;
    public final ArrayList results;
    public final int total;
    public final String tag;

    public ContentFetchTask(MainActivity activity, boolean discover, String query, int page, int sort, boolean adult, String title, ArrayList results, int total, String tag) {
        this.activity = activity;
        this.discover = discover;
        this.query = query;
        this.page = page;
        this.sort = sort;
        this.adult = adult;
        this.title = title;
        this.results = results;
        this.total = total;
        this.tag = tag;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        String query = this.query;
        int page = this.page;
        int sort = this.sort;
        JSONObject configure = null;
        String str = null;
        try {
            // A new client is built on each run from the catalog config's API base.
            TmdbClient discoverClient = new TmdbClient(activity.catalogConfig.getApiBase());
            if (this.discover) {
                // The current wall-clock time is passed along with page, sort and query.
                configure = discoverClient.fetchStreamingReleases(page, sort, System.currentTimeMillis(), query);
            } else {
                boolean adult = this.adult;
                if (adult) {
                    TmdbClient.validatePage(1, query);
                    // This path always requests page 1, sorted by vote average with at least 200
                    // votes, whatever page and sort hold. query fills the segment after
                    // /discover/.
                    String path = "/discover/" + query + "?language=it-IT&include_adult=false&page=1&sort_by=vote_average.desc&vote_count.gte=200";
                    configure = discoverClient.fetchLocalized(path);
                } else {
                    String url = query;
                    int page1 = 1;
                    configure = discoverClient.discover(url, page1, page, sort);
                }
            }
        }
        catch (Exception exc) {
            // On failure, configure stays null and str carries the description of the exception.
            str = SourceFetcher.describeError(exc);
        }
        // Posted whether or not the fetch failed, so the UI side always gets a callback.
        activity.runOnUiThread(new RefreshLayoutsRunnable(activity, title, results, total, configure, query, str, page, sort, tag));
    }
}
