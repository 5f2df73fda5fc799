/*
 * Applies the result of a channel load or a search to the main activity, with the constructor used
 * setting which branch runs. Kind 0 saves a channel's items in the library and, if navigation has
 * not moved on, opens them as the catalog section. Kind 1 stores search results and a status text,
 * then re-renders only while the search page is showing and idle. Both branches do nothing once
 * the activity is destroyed. Each compares its captured token with a counter on the activity so
 * that a late response cannot overwrite newer state.
 */
package app.handlers;

import android.view.View;

import it.obbemex.tv.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class CatalogUpdateTask implements Runnable {
    /**
     * Selects the branch in run: the first constructor sets 0 and the second sets 1.
     */
    public final int kind;

    public final MainActivity activity;

    public final String requestId;

    /**
     * Snapshot of navVersion for kind 0 or of loadRevision for kind 1 at request time, compared
     * with the current value in run.
     */
    public final int token;

    public final List items;

    /**
     * May be null; in kind 1, null means no status message is shown.
     */
    public final String error;

    public CatalogUpdateTask(
            MainActivity activity, String requestId, String error, List items, int token) {
        kind = 0;
        this.activity = activity;
        this.requestId = requestId;
        this.error = error;
        this.items = items;
        this.token = token;
    }

    public CatalogUpdateTask(
            MainActivity activity, String requestId, int token, ArrayList items, String error) {
        kind = 1;
        this.activity = activity;
        this.requestId = requestId;
        this.token = token;
        this.items = items;
        this.error = error;
    }

    @Override
    public final void run() {
        int classInit;
        switch (kind) {
            case 0:
                classInit = MainActivity.NONE;
                if (activity.isDestroyed()) {
                    return;
                }

                try {
                    // Items are saved even when the token is stale, so the library keeps them
                    // although the page is not opened.
                    activity.library.saveChannelItems(
                            requestId, error, items
                    );
                    if (activity.navVersion == token) {
                        activity.catalogSection =
                                new PageState(requestId, items);
                        // Clearing the back stack makes the channel page the new root of
                        // navigation.
                        activity.backStack.clear();
                    }
                } catch (JSONException exception) {
                    activity.showMessage(exception.getMessage());
                }
                return;
            default:
                classInit = MainActivity.NONE;
                if (activity.isDestroyed()) {
                    return;
                }

                // The result is dropped if another query has been issued since the request.
                if (!requestId.equals(activity.lastQuery)) {
                    return;
                }

                if (activity.loadRevision != token) {
                    return;
                }

                activity.searchPending = false;
                activity.searchResults = items;
                String status;
                if (error == null) {
                    status = null;
                } else {
                    StringBuilder message = new StringBuilder();
                    message.append("Catalogo TMDB non disponibile: ");
                    message.append(error);
                    status = message.toString();
                }

                activity.searchStatus = status;
                // Rendering happens only when the search page is current, no section or item is
                // open and the search field does not have focus; otherwise the stored results and
                // status are left for a later render.
                if (!"Cerca".equals(activity.currentPage)) {
                    return;
                }

                if (activity.catalogSection != null) {
                    return;
                }

                if (activity.selectedItem != null) {
                    return;
                }

                View searchView = activity.searchView;
                if (searchView != null) {
                    if (searchView.hasFocus()) {
                        return;
                    }
                }

                activity.render();
        }
    }
}
