/*
 * Background step that resolves a title's source and decides how the main screen proceeds. It
 * fetches the source and merges the results with the target item's details. While exactly one item
 * remains, it either hands a playable item to CommandRunnable, stops at a non-Player or
 * already-visited link, or resolves that Player link one level deeper. All other outcomes,
 * including zero or several items or reaching the hop limit, go to PlaylistLoadTask. IOExceptions
 * from resolveSource propagate to the caller.
 */
package app.handlers;

import app.model.MediaItem;

import app.proxy.SourceFetcher;

import it.obbemex.tv.MainActivity;
import it.obbemex.tv.SourcePlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class SourceLookupTask implements ThrowingRunnable {
    public final MainActivity activity;
    public final MediaItem source;
    public final MediaItem target;
    public final int depth;
    public final List candidates;
    public final boolean autoPlay;

    public SourceLookupTask(MainActivity a, MediaItem src, MediaItem tgt, int depth,
                            List candidates, boolean autoPlay) {
        this.activity = a;
        this.source = src;
        this.target = tgt;
        this.depth = depth;
        this.candidates = candidates;
        this.autoPlay = autoPlay;
    }

    @Override
    public final void run() throws java.io.IOException {
        MainActivity a = activity;
        HashMap metadata = new HashMap();
        Object c = SourceFetcher.HTTP_CLIENT;
        MediaItem src = source;
        List fetched =
                SourceFetcher.resolveSource(src.url, src.referrer);
        MediaItem tgt = target;
        ArrayList merged =
                MainActivity.mergeItems(fetched, tgt, metadata);
        HashSet seen = new HashSet();
        // The starting URL is marked visited, so a Player link that points back to it ends the
        // chain instead of being fetched again.
        seen.add(src.url);
        int h = 0;
        // Follow single "Player" hops up to four levels deep
        while (h < 4 && merged.size() == 1) {
            MediaItem item = (MediaItem) merged.get(0);
            String player = item.referrer;
            String url = item.url;
            if (SourcePlayerActivity.isSupportedEmbed(player, url)
                    || SourcePlayerActivity.isSupportedPage(url)
                    || !item.needsResolve()) {
                a.runOnUiThread(new CommandRunnable(a, depth, item, candidates, autoPlay, 0));
                return;
            }
            if (!"Player".equals(item.group) || !seen.add(url)) {
                a.runOnUiThread(new PlaylistLoadTask(a, depth, src, merged, metadata,
                        candidates, autoPlay, tgt));
                return;
            }
            List nested =
                    SourceFetcher.resolveSource(url, item.referrer);
            merged = MainActivity.mergeItems(nested, item, metadata);
            // Later merges use the followed item as their base, and every merge shares one
            // metadata map. Example: four single Player links that never become playable stop
            // after the fourth fetch with h = 4. The remaining item then goes to PlaylistLoadTask
            // unchecked.
            h++;
        }
        a.runOnUiThread(new PlaylistLoadTask(a, depth, src, merged, metadata,
                candidates, autoPlay, tgt));
    }
}
