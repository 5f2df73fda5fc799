package app.handlers;

import android.view.View;

import app.model.MediaItem;

import it.obbemex.tv.MainActivity;

/**
 * Forwards the item and flag to openDefault unchanged, just as the action-map path passes false.
 */
public final class ChannelClickListener implements android.view.View.OnClickListener {
    public final MainActivity activity;
    public final MediaItem item;
    public final boolean flag;

    public ChannelClickListener(MainActivity activity, MediaItem item, boolean flag) {
        this.activity = activity;
        this.item = item;
        this.flag = flag;
    }
    @Override
    public final void onClick(View view) {
        activity.openDefault(item, flag);
    }
}
