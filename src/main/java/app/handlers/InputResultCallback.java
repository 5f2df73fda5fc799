package app.handlers;

import app.model.MediaItem;
import app.proxy.StreamParser;
import it.obbemex.tv.MainActivity;

/** Mode 0 plays the item with the subtitle file at the URL typed in (empty for none). */
public final class InputResultCallback implements StringCallback {
    public final int mode;
    public final MainActivity activity;
    public final MediaItem item;

    public InputResultCallback(int mode, MainActivity activity, MediaItem item) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void accept(String url) {
        String subtitle = url == null ? "" : url.trim();
        if (!subtitle.isEmpty() && !StreamParser.isHttpUrl(subtitle)) {
            activity.showMessage("Inserisci un URL HTTP o HTTPS valido");
            return;
        }
        activity.playItem(new MediaItem(item.title, item.url, item.group, subtitle, item.kind, item.referrer, item.poster, item.meta,
                item.backdrop), false);
    }
}
