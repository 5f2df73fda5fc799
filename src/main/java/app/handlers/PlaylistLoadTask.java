/*
 * Applies a loaded list of entries as a new catalog page on MainActivity, but only while the
 * activity is alive and navVersion still matches requestId. The page being replaced is pushed onto
 * backStack, and the selection and detail JSON are cleared. The new PageState gets the title, the
 * list, the extras and a copy of entries.
 */
package app.handlers;

import it.obbemex.tv.MainActivity;
import app.model.EpisodeMeta;
import app.model.MediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PlaylistLoadTask implements Runnable {
    public final MainActivity activity;
    public final int requestId;
    public final MediaItem item;
    public final ArrayList list;
    public final HashMap extras;
    public final List entries;
    public final boolean resumable;
    public final MediaItem current;

    public PlaylistLoadTask(MainActivity activity, int requestId, MediaItem item, ArrayList list, HashMap extras, List entries, boolean resumable, MediaItem current) {
        this.activity = activity;
        this.requestId = requestId;
        this.item = item;
        this.list = list;
        this.extras = extras;
        this.entries = entries;
        this.resumable = resumable;
        this.current = current;
    }

    @Override
    public final void run() {
        MediaItem current = this.current;
        // meta is read before the staleness check, so current must be non-null even for a result
        // that gets dropped.
        EpisodeMeta meta = current.meta;
        MainActivity activity = this.activity;
        if (!activity.isDestroyed() && activity.navVersion == requestId) {
            PageState previous = activity.catalogSection;
            // Nothing is pushed when no catalog page was open.
            if (previous != null) {
                activity.backStack.push(previous);
            }
            activity.selectedItem = null;
            activity.detailJson = null;
            activity.catalogSection = new PageState(item.title, list);
            activity.catalogSection.extras.putAll(extras);
            // entries is copied, so later changes to the caller's list do not reach the page.
            activity.catalogSection.items = new ArrayList<>(entries);
            // searching is true only when resumable is set and one of these holds: the current
            // item's meta type is "episode" or "movie", or the library has a saved position above
            // 0 for it.
            boolean continuing = resumable && ("episode".equals(meta.type) || "movie".equals(meta.type) || activity.library.getSavedPosition(current) > 0L);
            activity.catalogSection.searching = continuing;
        }
    }
}
