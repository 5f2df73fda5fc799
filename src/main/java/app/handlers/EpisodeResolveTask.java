/*
 * Resolves one episode source into playable candidates, or continues resolution at the next depth
 * when run from a chooser button. Mode 0 calls SourceFetcher.resolveSource and keeps each result
 * that is playable or marked as resolvable further. It re-labels each kept result with the
 * episode's own details and hands the list to EpisodePlayerChooser on the UI thread. Any exception
 * goes to EpisodeErrorReporter instead. Mode 1 calls resolveEpisode with depth + 1 and a fresh
 * copy of the seen set.
 */
package app.handlers;

import app.model.MediaItem;

import app.proxy.SourceFetcher;

import it.obbemex.tv.EpisodeTransitionActivity;
import it.obbemex.tv.SourcePlayerActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class EpisodeResolveTask implements Runnable {
    public final int mode;
    public final EpisodeTransitionActivity activity;
    public final MediaItem source;
    public final int index;
    public final HashSet seen;

    public EpisodeResolveTask(EpisodeTransitionActivity a, MediaItem it, int depth,
                              HashSet nextSeen, int mode) {
        this.mode = mode;
        this.activity = a;
        this.source = it;
        this.index = depth;
        this.seen = nextSeen;
    }

    @Override
    public final void run() {
        int m = mode;
        MediaItem it = source;
        switch (m) {
            case 0:
                EpisodeTransitionActivity a = activity;
                int depth = index;
                HashSet seen = this.seen;
                Exception e;
                try {
                    Object c = SourceFetcher.HTTP_CLIENT;
                    ArrayList<MediaItem> items = new ArrayList<MediaItem>();
                    Iterator<MediaItem> iterator =
                            SourceFetcher.resolveSource(it.url, it.referrer).iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            // An empty list still goes to the chooser, which then reports that no
                            // supported player exists.
                            a.runOnUiThread(new EpisodePlayerChooser(a, items, depth, seen, 0));
                            return;
                        }
                        MediaItem item = iterator.next();
                        boolean needs = item.needsResolve();
                        String url = item.url;
                        // Keep only entries that can be played or resolved further
                        if (!needs || "Player".equals(item.group)
                                || SourcePlayerActivity.isSupportedEmbed(item.referrer, url)
                                || SourcePlayerActivity.isSupportedPage(url)) {
                            // Title, poster and meta come from the activity's episode item, so
                            // every candidate shows under the episode's name. URL, group,
                            // subtitle, kind and referrer come from the resolved result.
                            MediaItem it2 = a.item;
                            MediaItem cp = new MediaItem(it2.title, item.url, item.group,
                                    item.subtitle, item.kind, item.referrer,
                                    it2.poster, it2.meta);
                            items.add(cp);
                        }
                    }
                } catch (Exception ex) {
                    e = ex;
                }
                a.runOnUiThread(new EpisodeErrorReporter(a, e, 0));
                return;
            default:
                int nextDepth = index + 1;
                HashSet currentSeen = this.seen;
                // Copying lets sibling buttons each start from the same visited URLs, so whatever
                // one branch adds to its set cannot affect another.
                HashSet nextSeen =
                        new HashSet(currentSeen);
                activity.resolveEpisode(it, nextDepth, nextSeen);
                return;
        }
    }
}
