package app.handlers;

import android.view.View;

import app.model.MediaItem;

import it.obbemex.tv.MainActivity;

/**
 * Action 0 opens the current entry's episodes. Any other value refocuses the last loaded item and
 * loads more.
 */
public final class MainActionRunnable implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final PageState state;

    public MainActionRunnable(MainActivity activity, PageState state, int action) {
        this.action = action;
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                activity.openEpisodes(state.filter, false);
                return;
            default:
                if (!state.items.isEmpty()) {
                    View decorView = activity.getWindow().getDecorView();
                    java.util.List<MediaItem> items = state.items;
                    // This tag must match the one given to each item view when it is built, or
                    // nothing gets focus.
                    String key = "video:" + items.get(items.size() - 1).url;
                    View found = decorView.findViewWithTag(key);
                    if (found != null) {
                        found.requestFocus();
                    }
                }
                // This also runs when the list is empty, just without moving focus.
                activity.loadMore(true);
                return;
        }
    }
}
