package app.handlers;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.ArrayList;

import app.model.MediaItem;
import it.obbemex.tv.MainActivity;

/**
 * Mode 1 takes the name of a new source and loads the source's catalog under it; mode 2 scans a
 * picked content:// folder, subfolders included, for videos and saves them as a channel.
 */
public final class NameSourceListener implements StringCallback, ThrowingRunnable {
    public final int mode;
    public final MainActivity activity;
    public final Object target;

    public NameSourceListener(int mode, MainActivity activity, Object target) {
        this.mode = mode;
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void accept(String name) {
        String url = (String) target;
        String title = name == null || name.trim().isEmpty() ? Uri.parse(url).getHost() : name.trim();
        activity.runTask(new ListLoadTask(activity, url, title, activity.navVersion), null, null);
    }

    @Override
    public void run() {
        Uri tree = (Uri) target;
        ArrayList<MediaItem> videos = new ArrayList<>();
        scan(activity.getContentResolver(), tree, DocumentsContract.getTreeDocumentId(tree), videos, 0);
        activity.runOnUiThread(new app.worker.ActionRunnable(activity, tree, videos, 2));
    }

    private static void scan(ContentResolver resolver, Uri tree, String documentId, ArrayList<MediaItem> out, int depth) {
        if (depth > 8 || out.size() >= 5000) return;
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(tree, documentId);
        String[] columns = {DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                DocumentsContract.Document.COLUMN_MIME_TYPE};
        try (Cursor cursor = resolver.query(children, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(0), name = cursor.getString(1), mime = cursor.getString(2);
                if (DocumentsContract.Document.MIME_TYPE_DIR.equals(mime)) {
                    scan(resolver, tree, id, out, depth + 1);
                } else if (mime != null && mime.startsWith("video/")) {
                    out.add(new MediaItem(name, DocumentsContract.buildDocumentUriUsingTree(tree, id).toString(), "Video locali", "", "video", ""));
                }
            }
        }
    }
}
