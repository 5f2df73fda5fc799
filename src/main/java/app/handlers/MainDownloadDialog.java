/*
 * Builds and shows the action dialog for one download on the main screen, with kind holding the
 * download status. A finished download with a known URL offers play and delete; anything else
 * offers only cancel/delete. One DownloadDeleteListener receives the same action array that is
 * shown, along with the title, URL, manager and id, and handles whichever item is picked.
 */
package app.handlers;

import android.app.DownloadManager;

import app.player.DialogBuilder;

import it.obbemex.tv.MainActivity;

public final class MainDownloadDialog implements Runnable {
    public final MainActivity activity;
    public final int kind;
    public final String url;
    public final String title;
    public final DownloadManager manager;
    public final long downloadId;

    public MainDownloadDialog(MainActivity a, int kind, String url, String title,
                              DownloadManager manager, long downloadId) {
        this.activity = a;
        this.kind = kind;
        this.url = url;
        this.title = title;
        this.manager = manager;
        this.downloadId = downloadId;
    }

    @Override
    public final void run() {
        int k = kind;
        // u may be null, and then the single cancel/delete action is used even when kind reports
        // success. This way play is offered only when a URL exists.
        String u = url;
        // 8 is DownloadManager.STATUS_SUCCESSFUL
        String[] actions = (k == 8 && u != null)
                ? new String[]{"Riproduci", "Elimina download"}
                : new String[]{"Annulla / elimina download"};
        MainActivity a = activity;
        DialogBuilder builder = new DialogBuilder(a);
        builder.title = title;
        DownloadDeleteListener listener = new DownloadDeleteListener(
                a, actions, title, u, manager, downloadId);
        builder.items = actions;
        builder.itemListener = listener;
        builder.negativeText = "Chiudi";
        builder.negativeListener = null;
        builder.show();
    }
}
