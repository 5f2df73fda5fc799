/*
 * Handles a click in a download's option dialog. With exactly two options, the first one opens the
 * downloaded file as a MediaItem labelled Download. Any other click asks for confirmation, and
 * choosing Elimina hands deletion of downloadId to a RemoveDownloadListener.
 */
package app.handlers;

import android.app.DownloadManager;
import android.content.DialogInterface;

import app.player.DialogBuilder;
import it.obbemex.tv.MainActivity;
import app.model.MediaItem;

public final class DownloadDeleteListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String[] paths;
    public final String title;
    public final String path;
    public final DownloadManager downloadManager;
    public final long downloadId;

    public DownloadDeleteListener(MainActivity activity, String[] paths, String title, String path, DownloadManager downloadManager, long downloadId) {
        this.activity = activity;
        this.paths = paths;
        this.title = title;
        this.path = path;
        this.downloadManager = downloadManager;
        this.downloadId = downloadId;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        int length = paths.length;
        MainActivity activity = this.activity;

        // Only a two-entry option list has an open entry at index 0. For any other length, every
        // index leads to the delete confirmation.
        if (length == 2 && which == 0) {
            MediaItem item = new MediaItem(title, path, "Download");
            activity.openDefault(item, false);
        } else {
            DialogBuilder builder = new DialogBuilder(activity);
            builder.message = "Eliminare il download e il file?";
            builder.setPositiveButton("Elimina", new RemoveDownloadListener(activity, downloadManager, downloadId));
            builder.negativeText = "Annulla";
            builder.negativeListener = null;
            builder.show();
        }
    }
}
