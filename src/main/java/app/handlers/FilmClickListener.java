/*
 * Opens a media item when a view is clicked; with action 0 and no item it falls back to the "Film"
 * page.
 */
package app.handlers;

import android.view.View;

import it.obbemex.tv.MainActivity;

import app.model.MediaItem;

public final class FilmClickListener implements View.OnClickListener {

    public final int action;
    public final MainActivity activity;
    public final MediaItem item;

    public FilmClickListener(MainActivity activity, MediaItem item, int action) {
        this.action = action;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                MediaItem mediaItem = item;
                // Only action 0 checks for a null item; the default branch passes the item to
                // openItem as it is.
                if (mediaItem == null) {
                    activity.navigate("Film");
                } else {
                    activity.openItem(mediaItem, false);
                }
                break;
            }
            default: {
                MediaItem clickedItem = item;
                activity.openItem(clickedItem, false);
                break;
            }
        }
    }
}
