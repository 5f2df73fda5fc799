/*
 * Opens a new page in the main activity, with the constructor setting the kind. Kind 0 is built
 * from a MediaItem and a loaded episode list. It replaces the open item with a season page and
 * pushes the previous section onto the back stack. Kind 1 joins a heading with the activity's
 * genre and provider names into a label and opens a listing through openEpisodes.
 */
package app.handlers;

import app.model.MediaItem;

import it.obbemex.tv.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;

public final class PageOpenTask implements Runnable {
    public final int kind;

    public final MainActivity activity;

    /**
     * In kind 0, a navVersion snapshot; in kind 1, passed to genreName and into the
     * ContentRequest.
     */
    public final int requestToken;

    public final Object value;

    /**
     * In kind 0, the season shown in the page title; in kind 1, passed to providerName and into
     * the ContentRequest.
     */
    public final int season;

    public final Serializable payload;

    public PageOpenTask(
            MainActivity activity, String value, String payload, int requestToken, int season) {
        kind = 1;
        this.activity = activity;
        this.value = value;
        this.payload = payload;
        this.requestToken = requestToken;
        this.season = season;
    }

    public PageOpenTask(
            MainActivity activity, int requestToken, MediaItem value, int season, ArrayList payload) {
        kind = 0;
        this.activity = activity;
        this.requestToken = requestToken;
        this.value = value;
        this.season = season;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int classInit;
        switch (kind) {
            case 0:
                MediaItem result = (MediaItem) value;
                ArrayList list = (ArrayList) payload;
                classInit = MainActivity.NONE;
                if (activity.isDestroyed()) {
                    return;
                }

                // The page is dropped if navigation has changed since the load started.
                if (activity.navVersion != requestToken) {
                    return;
                }

                PageState current = activity.catalogSection;
                if (current != null) {
                    activity.backStack.push(current);
                }

                // The open item and its details are cleared, so the season section is what the
                // activity shows next.
                activity.selectedItem = null;
                activity.detailJson = null;
                activity.catalogSection =
                        new PageState(
                                result.title + " · Stagione " + season,
                                list
                        );
                return;
            default:
                String sec = (String) value;
                String requests = (String) payload;
                classInit = MainActivity.NONE;
                StringBuilder label = new StringBuilder();
                label.append(requests);
                label.append(" · ");
                // For a heading "Film" the label becomes "Film · <genre name> · <provider name>".
                label.append(activity.genreName(requestToken, sec));
                label.append(" · ");
                label.append(activity.providerName(season, sec));
                // The request carries an empty final string, and true is passed as openEpisodes'
                // flag.
                activity.openEpisodes(
                        new ContentRequest(
                                sec, label.toString(), requestToken,
                                season, ""
                        ), true
                );
        }
    }
}
