/*
 * Runnable with two modes that finish catalog work on the main activity. Mode 0 applies a
 * refreshed catalog snapshot only while the activity's load revision and load counter still match
 * the values captured at construction; it persists the snapshot and re-renders depending on
 * whether the refresh was manual. Mode 1 opens the episodes view, or, for manual requests, builds
 * a search-results page from a cached recent page after pushing the current page onto the back
 * stack.
 */
package app.handlers;

import android.content.Context;
import android.util.Log;

import app.proxy.TmdbClient;
import app.storage.MetadataCache;
import it.obbemex.tv.MainActivity;

import java.util.Arrays;

import org.json.JSONObject;

public final class CatalogRefreshTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final int sessionId;
    public final int revision;
    /**
     * Holds the snapshot JSONObject in mode 0 and the title String in mode 1; run casts it
     * accordingly.
     */
    public final Object value;
    public final boolean manual;
    public final String query;

    public CatalogRefreshTask(MainActivity activity, int sessionId, int revision, JSONObject snapshot, boolean manual, String message) {
        this.mode = 0;
        this.activity = activity;
        this.sessionId = sessionId;
        this.revision = revision;
        this.value = snapshot;
        this.manual = manual;
        this.query = message;
    }

    public CatalogRefreshTask(MainActivity activity, boolean manual, String query, String title, int sessionId, int revision) {
        this.mode = 1;
        this.activity = activity;
        this.manual = manual;
        this.query = query;
        this.value = title;
        this.sessionId = sessionId;
        this.revision = revision;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                JSONObject snapshot = (JSONObject) this.value;
                String message = this.query;
                // The sessionId field is compared with loadRevision and revision with loadCounter;
                // a mismatch means a newer load started, so this result is ignored and loading
                // stays set.
                if (!activity.isDestroyed() && activity.loadRevision == sessionId && revision == activity.loadCounter) {
                    activity.loading = false;
                    if (snapshot != null) {
                        MetadataCache metadataCache = activity.catalogConfig;
                        // The snapshot is kept in memory and also saved as a JSON string in the
                        // private metadata preferences through apply, which writes asynchronously.
                        metadataCache.snapshot = snapshot;
                        ((Context) metadataCache.context).getSharedPreferences("metadata", Context.MODE_PRIVATE).edit()
                                .putString("snapshot", snapshot.toString()).apply();
                    }
                    if (manual) {
                        activity.render();
                        if (message != null) {
                            activity.showMessage(message);
                            break;
                        }
                    } else {
                        // Automatic refreshes log success or failure. They re-render only when a
                        // snapshot arrived, no section or item is open, the page is Home, Film or
                        // Serie, and the window has focus; otherwise the new data waits for a
                        // later render.
                        Log.i("ObbeMex", snapshot != null ? "CATALOG_AUTO_REFRESH_OK" : "CATALOG_AUTO_REFRESH_FAILED");
                        if (snapshot != null && activity.catalogSection == null && activity.selectedItem == null && Arrays.asList("Home", "Film", "Serie").contains(activity.currentPage) && activity.hasWindowFocus()) {
                            activity.render();
                            break;
                        }
                    }
                }
                break;
            default:
                String title = (String) this.value;
                // Non-manual requests go straight to the episode list with an empty last argument.
                if (!manual) {
                    activity.openEpisodes(new ContentRequest(query, title, sessionId, revision, ""), true);
                    break;
                } else {
                    // Key example: query "abc", sessionId 2 and revision 3 give
                    // "recent:v2:abc:1:2:3". If nothing is cached under it, the request ends
                    // silently.
                    JSONObject cached = activity.catalogConfig.getPage("recent:v2:" + query + ":1:" + sessionId + ":" + revision);
                    if (cached == null) {
                        break;
                    } else {
                        try {
                            // Bumping navVersion makes tasks that compare against the old value,
                            // such as pending detail results, discard themselves.
                            activity.navVersion++;
                            PageState current = activity.catalogSection;
                            if (current != null) {
                                activity.backStack.push(current);
                            }
                            activity.selectedItem = null;
                            activity.detailJson = null;
                            activity.catalogSection = new PageState(title, TmdbClient.parseSearchResults(query, cached, (JSONObject) activity.catalogConfig.snapshot));
                            activity.render();
                            break;
                        } catch (RuntimeException e) {
                            break;
                        }
                    }
                }
        }
    }
}
