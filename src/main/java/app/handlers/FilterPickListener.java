/*
 * Dialog click listener that stores a genre choice (mode 0) or a provider choice (mode 1) on the
 * main activity, for movies or TV depending on kind, and then re-renders.
 */
package app.handlers;

import android.content.DialogInterface;

import it.obbemex.tv.MainActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public final class FilterPickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public final MainActivity activity;
    public final String kind;
    public final ArrayList options;

    /**
     * Argument order picks the mode: (activity, kind, options) makes a genre listener and
     * (activity, options, kind) makes a provider listener.
     */
    public FilterPickListener(MainActivity mainActivity, String str, ArrayList arrayList) {
        this.mode = 0;
        this.activity = mainActivity;
        this.kind = str;
        this.options = arrayList;
    }

    public FilterPickListener(MainActivity mainActivity, ArrayList arrayList, String str) {
        this.mode = 1;
        this.activity = mainActivity;
        this.options = arrayList;
        this.kind = str;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                // Any kind other than "movie" is treated as TV; genre options are Integer ids
                // indexed directly by the clicked position.
                if (this.kind.equals("movie")) {
                    this.activity.movieGenre = (Integer) this.options.get(i);
                } else {
                    this.activity.tvGenre = (Integer) this.options.get(i);
                }
                this.activity.render();
                break;
            // Provider options are offset by one: clicking position 3 reads element 2's
            // provider_id, and a missing provider_id gives 0, the same as choosing none.
            default:
                // The first entry stands for "no provider".
                int iOptInt = i == 0 ? 0 : ((JSONObject) this.options.get(i - 1)).optInt("provider_id");
                if (this.kind.equals("movie")) {
                    this.activity.movieProvider = iOptInt;
                } else {
                    this.activity.tvProvider = iOptInt;
                }
                this.activity.render();
                break;
        }
    }
}
