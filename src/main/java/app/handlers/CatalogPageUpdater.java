/*
 * Applies one fetched catalog page to the main activity's current catalog section. The constructor
 * captures the section, the navigation and load counters that were current when the request
 * started, and either an error message or the page's JSON and parsed items. run drops the result
 * if the activity is destroyed or any of those values no longer match. On success it caches the
 * raw page under its key, appends only items whose URLs are not already listed, and trims the list
 * to a sliding window. It then re-renders the activity.
 */
package app.handlers;

import android.util.Log;

import app.model.MediaItem;

import it.obbemex.tv.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class CatalogPageUpdater implements Runnable {
    public final MainActivity activity;
    public final PageState page;
    public final int windowId;
    public final int generation;
    public final String errorMessage;
    public final String key;
    public final JSONObject json;
    public final List items;
    public final int pageNumber;

    public CatalogPageUpdater(MainActivity a, PageState page, int windowId, int generation,
                              String error, String key, JSONObject json,
                              ArrayList items, int pageNumber) {
        this.activity = a;
        this.page = page;
        this.windowId = windowId;
        this.generation = generation;
        this.errorMessage = error;
        this.key = key;
        this.json = json;
        this.items = items;
        this.pageNumber = pageNumber;
    }

    @Override
    public final void run() {
        MainActivity a = activity;
        PageState page = this.page;
        // finished is cleared before the staleness check, so even a discarded result resets it.
        page.finished = false;
        List entries = page.entries;
        // Ignore results that belong to a stale or destroyed view
        boolean active = !a.isDestroyed()
                && a.catalogSection == page
                && a.navVersion == windowId
                && a.loadRevision == generation;
        if (!active) {
            return;
        }
        if (errorMessage != null) {
            // On error the section is flagged refreshing and redrawn before the message appears,
            // while the entries and cursor stay unchanged.
            page.refreshing = true;
            a.render();
            a.showMessage(errorMessage);
            return;
        }
        a.catalogConfig.putPage(key, json);
        // Seeding the set with URLs already listed makes add() return false for repeats. A page
        // that overlaps the previous one therefore appends only unseen items, in page order.
        HashSet known = new HashSet();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            MediaItem item = (MediaItem) iterator.next();
            known.add(item.url);
        }
        iterator = items.iterator();
        while (iterator.hasNext()) {
            MediaItem item = (MediaItem) iterator.next();
            String url = item.url;
            boolean added = known.add(url);
            if (added) {
                entries.add(item);
            }
        }
        page.cursor = pageNumber;
        // Keep at most 200 entries, dropping the oldest in chunks of up to 20
        while (entries.size() > 200) {
            int excess = entries.size() - 200;
            int toRemove = Math.min(20, excess);
            entries.subList(0, toRemove).clear();
            // Each trimmed chunk advances page by one. With 230 entries the loop removes 20 and
            // then 10, and page grows by 2.
            page.page += 1;
        }
        // This tests the incoming items, not how many were added. A page made only of duplicates
        // therefore does not set scrollPosition.
        if (items.isEmpty()) {
            page.scrollPosition = pageNumber;
        }
        a.render();
        int windowSize = entries.size();
        Log.i("ObbeMex", "CATALOG_PAGE " + pageNumber + " window=" + windowSize);
    }
}
