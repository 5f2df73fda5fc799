/*
 * Presents the playable candidates found for an episode. Mode 0 only defers a copy of itself as
 * mode 1 through runWhenResumed. Mode 1 follows a lone candidate at once, reports an error when
 * there are none, or adds one button per candidate labelled with its URL host. Each button runs an
 * EpisodeResolveTask in mode 1, which resolves that candidate one level deeper with its own copy
 * of the seen set.
 */
package app.handlers;

import android.net.Uri;
import android.view.View;

import app.model.MediaItem;

import app.player.UiStyles;

import it.obbemex.tv.EpisodeTransitionActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class EpisodePlayerChooser implements Runnable {
    public final int mode;
    public final EpisodeTransitionActivity activity;
    public final ArrayList items;
    public final int index;
    public final HashSet seen;

    public EpisodePlayerChooser(EpisodeTransitionActivity a, ArrayList items,
                                int depth, HashSet nextSeen, int mode) {
        this.mode = mode;
        this.activity = a;
        this.items = items;
        this.index = depth;
        this.seen = nextSeen;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                EpisodeTransitionActivity a = activity;
                a.runWhenResumed(new EpisodePlayerChooser(a, items, index, seen, 1));
                return;
            default:
                ArrayList collected = items;
                int size = collected.size();
                a = activity;
                int depth = index;
                HashSet seen = this.seen;
                // A single candidate is followed directly without asking the user
                if (size == 1) {
                    // The same seen set is passed on without copying, unlike the button path,
                    // which copies it before going deeper.
                    a.resolveEpisode((MediaItem) collected.get(0), depth + 1, seen);
                    return;
                }
                // The progress bar is hidden only on the empty and multiple-candidate paths; the
                // single-candidate path leaves it visible while resolution continues.
                a.progressBar.setVisibility(View.GONE);
                if (collected.isEmpty()) {
                    a.showError("La fonte non espone un player supportato per questo episodio.");
                    return;
                }
                a.statusView.setText("Scegli il player disponibile per questo episodio");
                Iterator<MediaItem> it = collected.iterator();
                while (it.hasNext()) {
                    MediaItem item = it.next();
                    String url = item.url;
                    // Buttons follow list order, and candidates on the same host get identical
                    // labels.
                    String host = Uri.parse(url).getHost();
                    a.root.addView(UiStyles.createButton(a, host,
                            new EpisodeResolveTask(a, item, depth, seen, 1)));
                }
                return;
        }
    }
}
