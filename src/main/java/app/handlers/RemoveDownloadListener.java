/*
 * Deletes one download from DownloadManager when any button of its dialog is pressed, then redraws
 * the activity.
 */
package app.handlers;

import android.app.DownloadManager;
import android.content.DialogInterface;

import it.obbemex.tv.MainActivity;

public final class RemoveDownloadListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final DownloadManager downloadManager;
    public final long downloadId;

    public RemoveDownloadListener(MainActivity activity, DownloadManager downloadManager, long downloadId) {
        this.activity = activity;
        this.downloadManager = downloadManager;
        this.downloadId = downloadId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity parentActivity = this.activity;
        long[] ids = {downloadId};
        // DownloadManager.remove cancels the download if it is running and deletes its record
        // together with any downloaded file.
        downloadManager.remove(ids);
        parentActivity.render();
    }
}
