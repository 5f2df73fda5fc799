/*
 * Completes a deferred play request for a selected item. If the activity is still on the same page
 * and selection, it looks for the item among the series episodes and plays or shows the match;
 * otherwise it lists the candidates.
 */
package app.handlers;

import it.obbemex.tv.MainActivity;

import java.util.ArrayList;

import app.model.EpisodeMeta;
import app.model.MediaItem;

public final class PlayItemRunnable implements Runnable {

    public final MainActivity activity;
    public final int requestId;
    public final MediaItem item;
    public final boolean fromSeries;
    public final ArrayList<MediaItem> seriesEpisodes;
    public final String query;
    public final String title;

    public PlayItemRunnable(MainActivity activity, int requestId,
                             MediaItem item, boolean fromSeries, ArrayList<MediaItem> seriesEpisodes,
                             String query, String title) {
        this.activity = activity;
        this.requestId = requestId;
        this.item = item;
        this.fromSeries = fromSeries;
        this.seriesEpisodes = seriesEpisodes;
        this.query = query;
        this.title = title;
    }

    @Override
    public final void run() {

        // Drops the result when the activity is gone, when navVersion has changed since requestId
        // was taken, or when another item is selected (compared by reference).
        if (activity.isDestroyed() || activity.navVersion != requestId || activity.selectedItem != item) {
            return;
        }

        MediaItem mediaItem = null;

        // The first match in list order wins. A candidate matches if it has the same externalId,
        // or, for a non-empty query such as "abc", if its externalId is "imdb:abc".
        if (fromSeries) {
            for (MediaItem candidate : seriesEpisodes) {
                EpisodeMeta meta = candidate.meta;
                EpisodeMeta itemMeta = item.meta;
                if (meta.externalId.equals(itemMeta.externalId)) {
                    mediaItem = candidate;
                    break;
                }
                if (!query.isEmpty() && candidate.meta.externalId.equals("imdb:" + query)) {
                    mediaItem = candidate;
                    break;
                }
            }
        }

        // A playable match starts playback and a non-playable one opens its page. No match, or a
        // request not from a series, shows the candidates with title.
        if (mediaItem != null) {
            boolean playable = mediaItem.isPlayable();
            if (playable) {
                activity.playItem(mediaItem, false);
                return;
            }
            activity.showItem(mediaItem, false);
            return;
        }

        activity.showCandidates(item, seriesEpisodes, title);
    }
}
