/*
 * Starts a further catalogue load while the user scrolls downward within 400 dp of the end of the
 * content, but only when a catalogue section with a filter is showing.
 */
package app.handlers;

import android.view.View;

import app.player.FadingVerticalScrollView;

import it.obbemex.tv.MainActivity;

/** Loads more catalogue items when scrolling down near the end. */
public final class MainScrollListener implements View.OnScrollChangeListener {
    public final MainActivity activity;
    public final FadingVerticalScrollView scrollContainer;
    public MainScrollListener(MainActivity activity, FadingVerticalScrollView scrollContainer) { this.activity = activity; this.scrollContainer = scrollContainer; }
    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldX, int oldY) {
        if (scrollY > oldY) {
            // The remaining distance is content height minus scroll offset minus visible height,
            // e.g. 5000 − 3900 − 800 = 300 px, which is under dp(400) on a density-1 screen, so
            // more items load. Every further downward step inside that zone calls loadMore again.
            if (activity.catalogSection != null && activity.catalogSection.filter != null
                    && activity.content.getHeight() - scrollY - scrollContainer.getHeight() < activity.dp(400))
                activity.loadMore(false);
        }
    }
}
