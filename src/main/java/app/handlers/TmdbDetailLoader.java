/*
 * Turns a TMDB media type and id into a parsed title and passes it to the main activity. It builds
 * a page item whose meta carries an external id and takes the detail JSON from the catalog cache,
 * or fetches it with TmdbClient. The detail is wrapped as a one-element search result and parsed
 * against the current catalog config. The parsed list, detail, request id and token go to
 * SessionCommandTask on the UI thread. An empty parse throws instead.
 */
package app.handlers;

import app.model.EpisodeMeta;
import app.model.MediaItem;

import app.proxy.TmdbClient;

import it.obbemex.tv.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TmdbDetailLoader implements ThrowingRunnable {
    public final MainActivity activity;
    public final String mediaType;
    public final long tmdbId;
    public final int requestId;
    public final String token;

    public TmdbDetailLoader(MainActivity a, String type, long id, int reqId, String token) {
        this.activity = a;
        this.mediaType = type;
        this.tmdbId = id;
        this.requestId = reqId;
        this.token = token;
    }

    @Override
    public final void run() throws JSONException {
        MainActivity a = activity;
        String type = mediaType;
        long id = tmdbId;
        int reqId = requestId;
        String token = this.token;
        // Example: type tv and id 42 give the external id tmdb:tv:42 and the cache key
        // detail:tmdb:tv:42.
        EpisodeMeta meta = new EpisodeMeta(
                type, 0, new StringBuilder("tmdb:").append(type).append(":").append(id).toString(),
                -1, 0, "");
        String url = "https://www.themoviedb.org/" + type + "/" + id;
        MediaItem item = new MediaItem("Titolo dal telefono", url, "", "", "page", "", "", meta);
        JSONObject detail = null;
        // Use the cached detail when present, otherwise fetch it
        JSONObject cached = a.catalogConfig.getPage("detail:" + item.meta.externalId);
        if (cached != null) {
            detail = cached;
        } else {
            String serverToken = a.catalogConfig.getApiBase();
            TmdbClient client = new TmdbClient(serverToken);
            detail = client.fetchDetail(item);
        }
        // Wrapping the single detail under results lets the search-result parser read it the same
        // way as a search response.
        JSONArray results = new JSONArray().put(detail);
        JSONObject wrapper = new JSONObject().put("results", results);
        JSONObject config = (JSONObject) a.catalogConfig.snapshot;
        ArrayList parsed = TmdbClient.parseSearchResults(type, wrapper, config);
        if (parsed.isEmpty()) {
            throw new IllegalArgumentException("Titolo non disponibile");
        }
        a.runOnUiThread(new SessionCommandTask(a, reqId, token, parsed, detail, 0));
    }
}
