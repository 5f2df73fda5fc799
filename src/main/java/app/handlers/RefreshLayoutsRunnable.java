/*
 * Applies a fetched row result to the rows waiting on it. Rows waiting for a key are kept in the
 * activity's pendingRows map. This runnable serves only the list it was created with: it caches
 * the JSON under the key and fills each row still on screen.
 */
package app.handlers;

import android.widget.LinearLayout;

import app.storage.MetadataCache;
import it.obbemex.tv.MainActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class RefreshLayoutsRunnable implements Runnable {

    public final MainActivity activity;
    public final String key;
    public final ArrayList<WeakReference<LinearLayout>> list;
    public final int token;
    public final JSONObject json;
    public final String title;
    public final String subtitle;
    public final int index;
    public final int count;
    public final String tag;

    public RefreshLayoutsRunnable(MainActivity activity, String key, ArrayList<WeakReference<LinearLayout>> list,
                                    int token, JSONObject json, String title, String subtitle,
                                    int index, int count, String tag) {
        this.activity = activity;
        this.key = key;
        this.list = list;
        this.token = token;
        this.json = json;
        this.title = title;
        this.subtitle = subtitle;
        this.index = index;
        this.count = count;
        this.tag = tag;
    }

    @Override
    public final void run() {
        MainActivity activityRef = this.activity;
        HashMap<String, ArrayList<WeakReference<LinearLayout>>> pendingRows = activityRef.pendingRows;
        String key = this.key;
        ArrayList<WeakReference<LinearLayout>> rows = pendingRows.get(key);
        ArrayList<WeakReference<LinearLayout>> originalRows = this.list;
        // Compared by reference: if the map entry was replaced by a newer list or removed, this
        // result belongs to an older request and is discarded without touching the map.
        if (rows != originalRows) {
            return;
        }

        // The entry is removed before the revision check, so a result dropped because the activity
        // is destroyed or loadRevision changed still clears its pending slot.
        pendingRows.remove(key);
        if (activityRef.isDestroyed() || activityRef.loadRevision != this.token) {
            return;
        }

        JSONObject responseJson = this.json;
        // A null result is not cached, but the rows below are still filled with it.
        if (responseJson != null) {
            MetadataCache cache = activityRef.catalogConfig;
            cache.putPage(key, responseJson);
        }

        int size = originalRows.size();
        for (int i = 0; i < size; i++) {
            // Rows are held weakly, so rows that were collected or are no longer attached to a
            // window are skipped.
            LinearLayout row = originalRows.get(i).get();
            if (row != null && row.isAttachedToWindow()) {
                MainActivity mainActivity = activityRef;
                ViewRenderTask task = new ViewRenderTask(mainActivity, row, title, index, count, tag, 0);
                mainActivity.fillRow(row, responseJson, title, subtitle, task);
            }
        }
    }
}
