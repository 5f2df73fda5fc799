/*
 * Dialog button handler in two stages. Kind 0 shows an "Esito ricerca" dialog with the query text
 * as its message, and that dialog's positive button gets a kind 1 listener carrying the same
 * source, results and query. Kind 1 reopens the source list through showSources. The two
 * constructors differ only in argument order, and that order sets the kind.
 */
package app.handlers;

import android.content.DialogInterface;

import app.model.MediaItem;
import app.player.DialogBuilder;

import it.obbemex.tv.MainActivity;

import java.util.ArrayList;

public final class SearchResultClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final MainActivity activity;

    public final MediaItem source;

    public final ArrayList results;

    public final String query;

    public SearchResultClickListener(
            MainActivity activity, String query, MediaItem source, ArrayList results) {
        kind = 0;
        this.activity = activity;
        this.query = query;
        this.source = source;
        this.results = results;
    }

    public SearchResultClickListener(
            MainActivity activity, MediaItem result, ArrayList results, String query) {
        kind = 1;
        this.activity = activity;
        this.source = result;
        this.results = results;
        this.query = query;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int closeIconRes;
        switch (kind) {
            case 0:
                closeIconRes = MainActivity.NONE;
                DialogBuilder builder = new DialogBuilder(activity);
                builder.title = "Esito ricerca";
                // The query field is used as the dialog's message text.
                builder.message = query;
                builder.setPositiveButton(
                        "Torna alle fonti",
                        new SearchResultClickListener(
                                activity, source, results, query
                        )
                );
                builder.show();
                return;
            default:
                closeIconRes = MainActivity.NONE;
                activity.showSources(source, results, query);
        }
    }
}
