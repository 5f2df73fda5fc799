/*
 * Handles a confirm button in a dialog about a source URL. Action 0 deletes every saved channel
 * whose "url" equals that URL, and any other action restores a backup from it. Both branches
 * redraw the activity and report a JSONException through showMessage, and the button index passed
 * in is never read.
 */
package app.handlers;

import android.content.DialogInterface;

import app.proxy.DataStore;
import it.obbemex.tv.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackupClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final MainActivity activity;
    public final String url;

    public BackupClickListener(MainActivity activity, String url, int action) {
        this.action = action;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                String targetUrl = url;
                MainActivity activityRef = activity;
                try {
                    DataStore store = activityRef.library;
                    JSONObject json = store.loadData();
                    JSONArray channels = DataStore.getChannelsArray(json);
                    // Walks backwards so that remove(i2) only shifts entries already visited: with
                    // matches at indexes 1 and 2 of three, index 2 goes first, then 1, and nothing
                    // is skipped.
                    for (int i2 = channels.length() - 1; i2 >= 0; i2--) {
                        JSONObject obj = channels.getJSONObject(i2);
                        String urlStr = obj.optString("url");
                        if (urlStr.equals(targetUrl)) {
                            channels.remove(i2);
                        }
                    }
                    // Puts the filtered array back under "channels" before saving, so the saved
                    // object carries it under that key.
                    json.put("channels", channels);
                    store.saveData(json);
                    activityRef.render();
                } catch (JSONException e) {
                    activityRef.showMessage(e.getMessage());
                }
                break;
            }
            default: {
                String urlToUse = url;
                MainActivity mainActivity = activity;
                try {
                    // Render and the success message run only when restoreBackup returns without a
                    // JSONException; on failure the message carries the exception text instead.
                    mainActivity.library.restoreBackup(urlToUse);
                    mainActivity.render();
                    mainActivity.showMessage("Backup ripristinato");
                } catch (JSONException e) {
                    mainActivity.showMessage("Backup non valido: " + e.getMessage());
                }
                break;
            }
        }
    }
}
