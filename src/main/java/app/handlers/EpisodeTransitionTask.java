/*
 * Two UI actions for the episode screen, selected by mode. Mode 0 closes the activity. Any other
 * mode clears the views added after the first three and restarts resolution of the current item
 * from depth 0 with an empty seen set.
 */
package app.handlers;

import it.obbemex.tv.EpisodeTransitionActivity;

import java.util.HashSet;

public final class EpisodeTransitionTask implements Runnable {
    public final int mode;
    public final EpisodeTransitionActivity activity;

    public EpisodeTransitionTask(EpisodeTransitionActivity a, int mode) {
        this.mode = mode;
        this.activity = a;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                activity.finish();
                return;
            default:
                EpisodeTransitionActivity a = activity;
                // Keep the first three fixed views and restart the resolution
                a.root.removeViews(3, a.root.getChildCount() - 3);
                a.resolveEpisode(a.item, 0, new HashSet<String>());
                return;
        }
    }
}
