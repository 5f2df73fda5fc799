/*
 * Turns a tap in a media item's dialog into an action on the main activity, with action selecting
 * which menu's row layout applies. Action 0 is a two-row open/favorite menu, action 1 is the full
 * item menu from opening to download, and any other action is a play/mark-watched menu whose later
 * rows open the full menu. Library changes go through the activity's DataStore and are followed by
 * render. Caught failures are shown with showMessage.
 */
package app.handlers;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import it.obbemex.tv.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.MediaItem;
import app.proxy.DataStore;
import app.proxy.StreamParser;

public final class ItemActionClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public final MediaItem item;
    public ItemActionClickListener(MainActivity activity, MediaItem item, int action) {
        this.action = action; this.activity = activity; this.item = item;
    }
    @Override
    public final void onClick(DialogInterface d, int i) {
        switch(action) {
            case 0:
                if(i == 0) {
                    activity.openItem(item, false);
                } else {
                    try {
                        DataStore l = activity.library;
                        l.updateList("favorites", item, !l.isFavorite(item));
                        activity.render();
                    } catch(JSONException e) { activity.showMessage(e.getMessage()); }
                }
                break;
            case 1:
                try {
                    // Rows 0 and 1 open the item the same way, except that row 1 passes true.
                    if(i == 0 || i == 1) activity.openDefault(item, i == 1);
                    else if(i == 2) {
                        DataStore l = activity.library;
                        l.updateList("favorites", item, !l.isFavorite(item));
                        activity.render();
                    } else if(i == 3) {
                        // Row 3 offers external players through a chooser for a video MIME type,
                        // with read permission granted; having no player is reported rather than
                        // thrown.
                        Intent intent = new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(Uri.parse(item.url),"video/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {activity.startActivity(Intent.createChooser(intent,"Scegli player"));}
                        catch(ActivityNotFoundException ex) {
                            activity.showMessage("Nessun player esterno disponibile");}
                    } else if(i == 4) {
                        // Row 4 prompts for a subtitle URL, prefilled with the item's current
                        // subtitle, and InputResultCallback variant 0 receives the entry.
                        activity.showInput("Sottotitoli","URL .srt oppure .vtt",item.subtitle,
                                new InputResultCallback(0, activity, item));
                    } else if(i == 5) {
                        DataStore l = activity.library;
                        // Row 5 toggles watched. Only marking an item watched also records it in
                        // the stored data, which is loaded before recordWatched and saved after
                        // it.
                        if(l.isWatched(item)) l.updateList("watched", item, false);
                        else {
                            l.updateList("watched", item, true);
                            JSONObject data = l.loadData();
                            StreamParser.recordWatched(data, item);
                            l.saveData(data);
                        }
                        activity.render();
                    } else activity.downloadItem(item);
                } catch(Exception e) { activity.showMessage(e.getMessage()); }
                break;
            default:
                // Row 0 plays the item with true. Row 1 records it as watched in stored data
                // without touching the watched list, and rows 2 and above open the full action
                // menu.
                if(i == 0) activity.playItem(item, true);
                else if(i == 1) try {
                    DataStore l = activity.library;
                    JSONObject data = l.loadData();
                    StreamParser.recordWatched(data, item);
                    l.saveData(data);
                    activity.render();
                } catch(JSONException e) {
                    activity.showMessage(e.getMessage());
                } else
                activity.showActionMenu(item);
        }
    }
}
