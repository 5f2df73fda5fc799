package app.handlers;

import android.content.Context;
import android.util.Log;

import app.proxy.TmdbClient;
import app.storage.MetadataCache;
import it.obbemex.tv.MainActivity;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mode 0 applies a loaded catalog snapshot. Mode 1 opens a cached recent-items section or the
 * episode list. Field meanings differ per constructor.
 */
public final class CatalogRefreshTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final int sessionId;
    public final int revision;
    public final Object value;
    public final boolean autoRefresh;
    public final String query;

    /**
     * sessionId is later compared with loadRevision, and revision with loadCounter.
     */
    public CatalogRefreshTask(MainActivity mainActivity, int i, int i2, JSONObject jSONObject, boolean z, String str) {
        this.mode = 0;
        this.activity = mainActivity;
        this.sessionId = i;
        this.revision = i2;
        this.value = jSONObject;
        this.autoRefresh = z;
        this.query = str;
    }

    public CatalogRefreshTask(MainActivity mainActivity, boolean z, String str, String str2, int i, int i2) {
        this.mode = 1;
        this.activity = mainActivity;
        this.autoRefresh = z;
        this.query = str;
        this.value = str2;
        this.sessionId = i;
        this.revision = i2;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                int i = this.sessionId;
                int i2 = this.revision;
                JSONObject jSONObject = (JSONObject) this.value;
                boolean z = this.autoRefresh;
                String str = this.query;
                int i3 = MainActivity.NONE;
                // Both counters must match the values captured at launch. A stale load changes
                // nothing, not even the loading flag.
                if (!mainActivity.isDestroyed() && mainActivity.loadRevision == i && i2 == mainActivity.loadCounter) {
                    // loading is cleared even when the load failed and the JSON is null.
                    mainActivity.loading = false;
                    if (jSONObject != null) {
                        MetadataCache metadataCache = mainActivity.catalogConfig;
                        // The snapshot is kept in memory and also persisted asynchronously to the
                        // "metadata" preferences.
                        metadataCache.snapshot = jSONObject;
                        ((Context) metadataCache.context).getSharedPreferences("metadata", 0).edit()
                                .putString("snapshot", jSONObject.toString()).apply();
                    }
                    // With the flag set, the screen always re-renders and the optional message
                    // follows.
                    if (z) {
                        mainActivity.render();
                        if (str != null) {
                            mainActivity.showMessage(str);
                            break;
                        }
                    } else {
                        Log.i("ObbeMex", jSONObject != null ? "CATALOG_AUTO_REFRESH_OK" : "CATALOG_AUTO_REFRESH_FAILED");
                        // Without the flag, a redraw happens only when a new snapshot arrived and
                        // a top-level page (Home, Film, Serie) is shown with no section or item
                        // open and the window focused. This keeps a background refresh from
                        // disturbing the user.
                        if (jSONObject != null && mainActivity.catalogSection == null && mainActivity.selectedItem == null && Arrays.asList("Home", "Film", "Serie").contains(mainActivity.currentPage) && mainActivity.hasWindowFocus()) {
                            mainActivity.render();
                            break;
                        }
                    }
                }
                break;
            default:
                MainActivity mainActivity2 = this.activity;
                boolean z2 = this.autoRefresh;
                String str2 = this.query;
                String str3 = (String) this.value;
                int i4 = this.sessionId;
                int i5 = this.revision;
                if (!z2) {
                    int i6 = MainActivity.NONE;
                    mainActivity2.openEpisodes(new ContentRequest(str2, str3, i4, i5, ""), true);
                    break;
                } else {
                    // This reads only the cache. For example, query "movie" with 2 and 3 gives
                    // "recent:v2:movie:1:2:3". A cache miss does nothing.
                    JSONObject jSONObject2 = mainActivity2.catalogConfig.getPage("recent:v2:" + str2 + ":1:" + i4 + ":" + i5);
                    if (jSONObject2 == null) {
                        break;
                    } else {
                        try {
                            // Bumping navVersion makes pending detail tasks that captured the old
                            // value discard their results.
                            mainActivity2.navVersion++;
                            PageState navEntry = mainActivity2.catalogSection;
                            if (navEntry != null) {
                                // The current section is pushed so Back can return to it.
                                mainActivity2.backStack.push(navEntry);
                            }
                            mainActivity2.selectedItem = null;
                            mainActivity2.detailJson = null;
                            mainActivity2.catalogSection = new PageState(str3, TmdbClient.parseSearchResults(str2, jSONObject2, (JSONObject) mainActivity2.catalogConfig.snapshot));
                            mainActivity2.render();
                            break;
                        } catch (RuntimeException e) {
                            break;
                        }
                    }
                }
        }
    }
}
