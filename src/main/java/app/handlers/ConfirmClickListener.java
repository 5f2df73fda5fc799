/*
 * Routes choices from two kinds of list dialogs. Kind 0, built from a source URL, its JSON and
 * title, opens the source's stored items or loads it; button 2 or higher asks for removal, which
 * BackupClickListener action 0 then carries out. Kind 1, built from an episode list, treats the
 * button index as a position in that list and relaunches the player on another episode. Both
 * constructors fill the same four Object fields, and each branch casts them back in the layout its
 * constructor set.
 */
package app.handlers;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;

import app.player.DialogBuilder;
import it.obbemex.tv.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.MediaItem;
import app.proxy.StreamParser;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object context;
    public final Object path;
    public final Object config;
    public final Object name;

    public ConfirmClickListener(MainActivity activity, String url, JSONObject json, String title) {
        this.kind = 0;
        this.context = activity;
        this.path = url;
        this.config = json;
        this.name = title;
    }

    /**
     * Here name holds the Runnable and config the Activity, and the kind 1 branch casts them in
     * that layout.
     */
    public ConfirmClickListener(ArrayList<MediaItem> items, MediaItem item, Runnable runnable, Activity activity) {
        this.kind = 1;
        this.context = items;
        this.path = item;
        this.name = runnable;
        this.config = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) context;
                String sourceUrl = (String) path;
                JSONObject jsonData = (JSONObject) config;
                String title = (String) name;

                // For search-only sources, button 0 jumps to the "Cerca" page and every other
                // button is turned into 2, the removal prompt, so neither loading path runs for
                // them.
                boolean searchOnly = StreamParser.isSearchOnlySource(sourceUrl);
                if (searchOnly) {
                    if (which != 0) {
                        which = 2;
                    } else {
                        mainActivity.navigate("Cerca");
                        return;
                    }
                }

                if (which != 0) {
                    if (which == 1) {
                        if (sourceUrl.startsWith("content://")) {
                            NameSourceListener listener = new NameSourceListener(2, mainActivity, Uri.parse(sourceUrl));
                            mainActivity.runTask(listener, "Cartella importata", null);
                        } else {
                            int navVersion = mainActivity.navVersion;
                            mainActivity.runTask(new ListLoadTask(mainActivity, sourceUrl, title, navVersion), null, null);
                        }
                    } else {
                        DialogBuilder dialog = new DialogBuilder(mainActivity);
                        dialog.message = app.tasks.StringFormatter.concat("Rimuovere “", title, "” solo dalle fonti del tuo account? Le fonti degli altri utenti non cambiano.");
                        // Confirming runs BackupClickListener action 0 for sourceUrl; the negative
                        // button has no listener, so cancelling only closes the dialog.
                        BackupClickListener listener = new BackupClickListener(mainActivity, sourceUrl, 0);
                        dialog.setPositiveButton("Elimina", listener);
                        dialog.negativeText = "Annulla";
                        dialog.negativeListener = null;
                        dialog.show();
                    }
                } else {
                    // Button 0 first tries the items stored in the source JSON; a missing "items"
                    // array leaves the list empty and falls through to the same loading as button
                    // 1.
                    ArrayList<MediaItem> items = new ArrayList<>();
                    JSONArray jsonArray = jsonData.optJSONArray("items");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            MediaItem item = StreamParser.toSource(obj);
                            items.add(item);
                        }
                    }

                    if (!items.isEmpty()) {
                        final Iterator<MediaItem> iterator = items.iterator();
                        boolean hasUnknown = false;
                        while (iterator.hasNext()) {
                            MediaItem item = iterator.next();
                            // One item under "/it/titles/" whose type is still "unknown" is enough
                            // to mark the stored list as incomplete.
                            if (item.url.contains("/it/titles/") && "unknown".equals(item.meta.type)) {
                                hasUnknown = true;
                                break;
                            }
                        }

                        mainActivity.catalogSection = new PageState(title, items);
                        mainActivity.render();
                        // The stored page is shown first. A reload follows only for http sources
                        // not yet in seenUrls, and because add records the URL, opening the same
                        // source again shows the stored page alone.
                        if (hasUnknown && StreamParser.isHttpUrl(sourceUrl) && mainActivity.seenUrls.add(sourceUrl)) {
                            int navVersion = mainActivity.navVersion;
                            mainActivity.runTask(new ListLoadTask(mainActivity, sourceUrl, title, navVersion), null, null);
                        }
                    } else {
                        if (sourceUrl.startsWith("content://")) {
                            NameSourceListener listener = new NameSourceListener(2, mainActivity, Uri.parse(sourceUrl));
                            mainActivity.runTask(listener, "Cartella importata", null);
                        } else {
                            int navVersion = mainActivity.navVersion;
                            mainActivity.runTask(new ListLoadTask(mainActivity, sourceUrl, title, navVersion), null, null);
                        }
                    }
                }
                return;
            }
            default: {
                ArrayList<MediaItem> episodes = (ArrayList<MediaItem>) context;
                MediaItem originalItem = (MediaItem) path;
                Runnable callback = (Runnable) name;
                Activity activity = (Activity) config;

                // which indexes the episode list directly. Picking the episode with the same url
                // as the current one does nothing; otherwise the callback runs before the new
                // player starts and this activity closes.
                MediaItem selectedEpisode = episodes.get(which);
                if (!selectedEpisode.url.equals(originalItem.url)) {
                    callback.run();
                    EpisodeQueues.launchPlayer(activity, selectedEpisode, episodes);
                    activity.finish();
                }
                return;
            }
        }
    }
}
