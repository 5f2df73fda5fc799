/*
 * Loads one catalog page and passes the outcome to a CatalogPageUpdater through runOnUiThread. A
 * browse request with an empty query builds a cache key and tries the activity's cached page
 * first; a search has no key and goes to the client. Results are parsed against the catalog's
 * snapshot object, and any failure is passed on as error text.
 */
package app.handlers;

import app.proxy.SourceFetcher;
import app.proxy.TmdbClient;

import it.obbemex.tv.MainActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public final class RemoteConfigLoader implements Runnable {
    public final MainActivity activity;
    public final ContentRequest config;
    public final int index;
    public final String tag;
    public final PageState callback;
    public final int count;
    public final int page;

    public RemoteConfigLoader(MainActivity activity, ContentRequest config, int page, String source, PageState callback, int sequence, int pageNumber) {
        this.activity = activity;
        this.config = config;
        this.index = page;
        this.tag = source;
        this.callback = callback;
        this.count = sequence;
        this.page = pageNumber;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        ContentRequest config = this.config;
        int index = this.index;
        String source = this.tag;
        PageState entry = this.callback;
        int sequence = this.count;
        int pageNumber = this.page;
        // Example: mediaType "tv", page 3, genre "18" and provider "8" give the key "tv:3:18:8". A
        // non-empty query gives null, and the cache is then queried with a null key.
        String cache = config.query.isEmpty() ? config.mediaType + ":" + index + ":" + config.genre + ":" + config.provider : null;
        String strDescribeError;
        JSONObject jSONObjectLoad = null;
        ArrayList tabs;
        try {
            jSONObjectLoad = activity.catalogConfig.getPage(cache);
            if (jSONObjectLoad == null) {
                TmdbClient tmdbClient = new TmdbClient(source);
                jSONObjectLoad = config.query.isEmpty()
                    ? tmdbClient.discover(config.mediaType, index, config.genre, config.provider)
                    : tmdbClient.search(config.mediaType, index, config.query);
            }
            // Cached and fetched JSON go through the same parser. If parsing fails after a fetch,
            // tabs is null but the fetched JSON still reaches the updater along with the error
            // text.
            tabs = TmdbClient.parseSearchResults(config.mediaType, jSONObjectLoad, (JSONObject) activity.catalogConfig.snapshot);
            strDescribeError = null;
        } catch (Exception exception) {
            strDescribeError = SourceFetcher.describeError(exception);
            tabs = null;
        }
        // Posted on success and on failure alike, so the UI step always runs; the error text is
        // null only when loading and parsing both succeeded.
        activity.runOnUiThread(new CatalogPageUpdater(activity, entry, sequence, pageNumber, strDescribeError, cache, jSONObjectLoad, tabs, index));
    }
}
