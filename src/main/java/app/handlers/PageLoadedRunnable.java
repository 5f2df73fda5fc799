/*
 * Applies a loaded catalog page on the UI thread, but only while the activity is alive and neither
 * navVersion nor loadRevision has moved on since the load began, so late results are dropped. It
 * caches freshly fetched responses, optionally pushes the current section onto the back stack, and
 * installs a new PageState built from the request and items.
 */
package app.handlers;

import it.obbemex.tv.MainActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;

import org.json.JSONObject;

public final class PageLoadedRunnable implements Runnable {
    public final MainActivity activity;
    public final int navVersion;
    public final int loadRevision;
    public final JSONObject cached;
    public final String cacheKey;
    public final JSONObject response;
    public final boolean pushHistory;
    public final ContentRequest request;
    public final ArrayList items;
    public PageLoadedRunnable(MainActivity activity, int navVersion, int loadRevision, JSONObject cached, String cacheKey, JSONObject response, boolean pushHistory, ContentRequest request, ArrayList items) {
        this.activity = activity; this.navVersion = navVersion; this.loadRevision = loadRevision; this.cached = cached; this.cacheKey = cacheKey; this.response = response; this.pushHistory = pushHistory; this.request = request; this.items = items;
    }
    @Override
    public final void run() {
        MainActivity owner = activity;
        ArrayDeque stack = owner.backStack;
        if(owner.isDestroyed() || owner.navVersion != navVersion || owner.loadRevision != loadRevision) {
            return;
        }
        // A null cached value means the response was fetched rather than read from cache, so it is
        // stored under cacheKey; cached pages are not written again.
        if(cached == null) owner.catalogConfig.putPage(cacheKey, response);
        // History is capped: the current section is pushed only while fewer than 20 entries exist.
        if(pushHistory && owner.catalogSection != null && stack.size() < 20) stack.push(owner.catalogSection);
        PageState entry = new PageState(request.title, items);
        owner.catalogSection = entry;
        entry.filter = request;
        entry.page = 1;
        entry.cursor = 1;
        // total_pages is clamped to 1..500 and defaults to 1; for example, 0 gives 1 and 812 gives
        // 500.
        entry.scrollPosition = Math.max(1, Math.min(500, response.optInt("total_pages", 1)));
    }
}
