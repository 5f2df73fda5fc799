/*
 * UI-thread actions for the stream screen, selected by mode. Mode 0 closes the activity. Mode 1 is
 * a timeout check that shows an error only if resolution has not finished and the WebView still
 * exists. Mode 2 removes every view after the first three and reloads the streams. Any other mode
 * does the same after replacing the source with a query-free copy and removing the toastBinge
 * intent extra.
 */
package app.handlers;

import app.model.EpisodeMeta;
import app.model.MediaItem;

import it.obbemex.tv.ToastflixActivity;

public final class ToastflixTask implements Runnable {
    public final int mode;
    public final ToastflixActivity activity;

    public ToastflixTask(ToastflixActivity a, int mode) {
        this.mode = mode;
        this.activity = a;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                activity.finish();
                return;
            case 1:
                ToastflixActivity a = activity;
                if (a.finished || a.webView == null) {
                    return;
                }
                a.showError("ToastFlix non ha completato la risoluzione in tempo. Prova un altro flusso.");
                return;
            case 2:
                a = activity;
                while (a.container.getChildCount() > 3) {
                    a.container.removeViewAt(3);
                }
                a.loadStreams();
                return;
            default:
                a = activity;
                MediaItem src = a.source;
                String title = src.title;
                // Drop the query string from the source URL
                String baseUrl = src.url.split("\\?", 2)[0];
                MediaItem provider = a.source;
                String name = provider.group;
                String net = provider.subtitle;
                String icon = provider.kind;
                String ref = provider.referrer;
                String user = provider.poster;
                EpisodeMeta eTag = provider.meta;
                String lang = provider.backdrop;
                // Every other field is copied unchanged, so only the URL differs from the previous
                // source.
                a.source = new MediaItem(title, baseUrl, name, net, icon, ref, user, eTag, lang);
                a.getIntent().removeExtra("toastBinge");
                while (a.container.getChildCount() > 3) {
                    a.container.removeViewAt(3);
                }
                a.loadStreams();
                return;
        }
    }
}
