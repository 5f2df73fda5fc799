/*
 * Handles a row tap in one of three list dialogs, chosen by action, with activity, target and
 * extra cast to the types that action expects. Action 0 turns the tapped row into a season number
 * and starts loading it. Action 1 confirms a pairing and hands the work to the activity's
 * executor. Any other action sends a track-selection command to a player activity.
 */
package app.handlers;

import android.app.Activity;
import android.content.DialogInterface;

import it.obbemex.tv.MainActivity;
import it.obbemex.tv.PairActivity;
import it.obbemex.tv.SourcePlayerActivity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.firebase.firestore.DocumentSnapshot;
import app.model.MediaItem;
import app.worker.ActionRunnable;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Activity activity;
    public final Object target;
    public final Serializable extra;
    public DialogChoiceListener(Activity activity, Object target, Serializable extra, int action) {
        this.action = action; this.activity = activity; this.target = target; this.extra = extra;
    }
    @Override
    public final void onClick(DialogInterface d_, int i) {
        switch(action) {
            case 0:
                MainActivity main = (MainActivity) activity;
                MediaItem item = (MediaItem) target;
                ArrayList values = (ArrayList) extra;
                // extra lists the season numbers in row order, so row i maps to values.get(i); for
                // example, with [1, 2, 4] a tap on row 2 loads season 4.
                int selected = ((Integer) values.get(i)).intValue();
                // The task receives the activity's navVersion as it stands at tap time.
                main.runTask(new SeasonLoadTask(main,item,selected,main.navVersion),null,null);
                break;
            case 1:
                PairActivity pair = (PairActivity) activity;
                DocumentSnapshot document = (DocumentSnapshot) target;
                String code = (String) extra;
                pair.showStatusView("Collegamento in corso…", null);
                // The status text is shown first, then the pairing work runs off the UI thread as
                // ActionRunnable variant 6.
                pair.executor.execute(new ActionRunnable(pair,document,code,6));
                break;
        default:
                SourcePlayerActivity player = (SourcePlayerActivity) activity;
                JSONArray tracks = (JSONArray) target;
                String kind = (String) extra;
                // optJSONObject yields null for an out-of-range row or a non-object entry, and
                // such rows are skipped. A track without an index field falls back to the row
                // number.
                JSONObject track = tracks.optJSONObject(i);
                if(track != null) player.sendCommand(kind, track.optInt("index", i));
        }
    }
}
