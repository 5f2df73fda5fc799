/*
 * Consumer whose behaviour depends on kind: kind 0 applies a submitted search query on the main
 * activity, kind 1 records the host of a URL on the source player, and any other kind copies a map
 * entry's key onto an ItemHolder.
 */
package app.handlers;

import android.net.Uri;
import android.view.View;

import app.items.ItemHolder;
import it.obbemex.tv.MainActivity;
import it.obbemex.tv.SourcePlayerActivity;

import java.util.Map;
import java.util.function.Consumer;

public final class ValueConsumer implements Consumer {
    public final int kind;

    public final Object target;

    public ValueConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        switch (this.kind) {
            case 0:
                MainActivity activity = (MainActivity) this.target;
                String query = (String) value;
                // Surrounding whitespace is trimmed before the query is stored; lastQuery is reset
                // only when a search status view exists.
                activity.searchQuery = query.trim();
                if (activity.searchStatus != null) {
                    activity.lastQuery = "";
                }
                activity.searchView.hideKeyboard();
                // The search tab is found by its view tag; if it is absent, focus stays where it
                // is before the redraw.
                View searchTab = activity.getWindow().getDecorView().findViewWithTag("nav:Cerca");
                if (searchTab != null) {
                    searchTab.requestFocus();
                }
                activity.render();
                break;
            case 1:
                SourcePlayerActivity player = (SourcePlayerActivity) this.target;
                String url = (String) value;
                // getHost returns null for a URL without an authority, such as a relative path,
                // and that null is stored as is.
                player.pageHost = Uri.parse(url).getHost();
                break;
            default:
                // Here target is the map entry and value is the holder, the reverse of the other
                // kinds, where target is the receiving activity.
                Map.Entry entry = (Map.Entry) this.target;
                ((ItemHolder) value).key = (String) entry.getKey();
                break;
        }
    }
}
