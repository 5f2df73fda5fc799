/*
 * Adapts one object to four callback interfaces, casting target to the type each one needs: a
 * Firestore transaction function, a task completion listener, a task failure listener and a web
 * message listener. Each method works only when the object was registered for that role, since a
 * target of another type makes its cast throw ClassCastException. The web message path parses the
 * page's JSON player state and stores it with its track arrays on the source player screen. It
 * then refreshes the play button, status, seek bar and time label, saves history, and may open one
 * resume dialog.
 */
package app.web;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Transaction;

import java.util.HashMap;
import java.util.Map;

import android.net.Uri;
import android.os.SystemClock;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.handlers.PlayerCancelListener;
import app.handlers.SourcePlayerOptionsListener;
import app.handlers.SeekConfirmListener;
import app.player.DialogBuilder;
import it.obbemex.tv.RemoteActivity;
import it.obbemex.tv.SourcePlayerActivity;
import webglue.BridgeHolder;
import webglue.MessageListenerAdapter;
import views.ErrorViews;

/**
 * Kind 0 claims a pending remote command in a transaction (true when this device claimed it), 3
 * runs the next step once a task completes, 4 reports a remote link that could not be created, 5
 * takes the web player's state from the page bridge "obbemexMedia".
 */
public final class WebMessageHandler implements Transaction.Function<Boolean>, OnCompleteListener, OnFailureListener,
        MessageListenerAdapter.Listener {
    /**
     * Holds a DocumentReference for apply, a Runnable for onComplete, a RemoteActivity for
     * onFailure and a SourcePlayerActivity for onPostMessage, as the casts in those methods
     * require.
     */
    public final Object target;
    public final int kind;

    public WebMessageHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Boolean apply(Transaction transaction) {
        DocumentReference command = (DocumentReference) target;
        // The read goes through the transaction, so Firestore reruns the function if the document
        // changes before the update commits, and a rerun sees the new status.
        DocumentSnapshot current = transaction.get(command);
        // A missing document, or any status other than "pending" (one already "claimed" included),
        // returns false without writing, so only one transaction can move the command to claimed.
        if (!current.exists() || !"pending".equals(current.getString("status"))) return false;
        Map<String, Object> claim = new HashMap<>();
        claim.put("status", "claimed");
        // Only status is written and the other fields keep their values; the existence check above
        // keeps update from failing on a missing document.
        transaction.update(command, claim);
        return true;
    }

    /**
     * The task's outcome is not read: the stored Runnable runs after success and after failure
     * alike.
     */
    @Override
    public void onComplete(Task task) {
        ((Runnable) target).run();
    }

    /**
     * The page reports its player: the state, its tracks and whether it offers to resume. The
     * bridge is kept for the commands the app sends back.
     */
    @Override
    public void onPostMessage(WebView view, String message, Uri origin, boolean isMainFrame, BridgeHolder.ReplyProxy replyProxy) {
        // From here on the activity's fields are written directly, so later readers see each
        // message's values.
        SourcePlayerActivity activity = (SourcePlayerActivity) target;
        // Messages that arrive while the screen is finishing or after it is destroyed are dropped
        // before any view is touched.
        if (activity.finished || activity.destroyed) return;
        JSONObject state;
        // Text that is not a JSON object is ignored whole, and the previous state and bridge stay
        // in place.
        try {
            state = new JSONObject(message);
        } catch (JSONException notJson) {
            return;
        }
        // Replaced on every message, so commands always go back through the reply proxy of the
        // latest message.
        activity.webMessenger = new BridgeHolder(replyProxy);
        // Taken from the elapsedRealtime clock, which keeps counting through sleep and does not
        // jump with wall-clock changes.
        activity.chromeCommandTime = SystemClock.elapsedRealtime();
        activity.playerState = state;
        // Missing or non-array keys become empty arrays, so these three fields are never null
        // after a message.
        activity.sourceTracks = tracks(state, "textTracks");
        activity.audioTracks = tracks(state, "audioTracks");
        activity.qualityTracks = tracks(state, "qualities");
        double duration = state.optDouble("duration", 0);
        double position = state.optDouble("position", 0);
        // Only a finite, positive duration replaces the stored one; a report of 0 or NaN keeps the
        // last good value, and until one arrives duration stays unset for the checks below.
        if (Double.isFinite(duration) && duration > 0) activity.duration = duration;
        // Called after state and tracks are stored, so the activity sees this message's values.
        activity.onPlayerMessage(state);
        // A missing paused flag counts as paused, which shows "Riproduci".
        boolean paused = state.optBoolean("paused", true);
        activity.playButton.setText(paused ? "Riproduci" : "Pausa");
        activity.playButton.invalidate();
        // ended wins over paused: an ended player shows "Fine" even while paused.
        activity.statusLabel.setText(state.optBoolean("ended") ? "Fine" : paused ? "In pausa" : "In riproduzione");
        // The bar is left alone while the user is seeking and until a positive duration is known,
        // so reports do not pull it from under the user's drag.
        if (!activity.seeking && activity.duration > 0 && Double.isFinite(position)) {
            activity.seekBar.setEnabled(true);
            // Progress runs 0 to 1000 and the position is capped at the duration first: 30 s of
            // 120 s gives 250, and 130 s of 120 s gives 1000.
            activity.seekBar.setProgress((int) (Math.min(position, activity.duration) / activity.duration * 1000));
            activity.timeLabel.setText(SourcePlayerActivity.formatTime(position) + " / " + SourcePlayerActivity.formatTime(activity.duration));
        }
        // Runs on every report, before the dialog checks, so history is saved even while a dialog
        // is up or the screen is not resumed.
        activity.saveHistory(false);
        // No prompt while the screen is not resumed or another dialog is open; the checks run
        // again on the next message.
        if (!activity.resumed || activity.dialog != null) return;
        if (activity.resumePrompt && !activity.resumeDone && activity.duration > 0) {
            // The app's own saved position: resume there or start over.
            activity.resumeDone = true;
            // resumeDone is set before the dialog, so this prompt appears at most once and takes
            // priority over the page's own offer.
            DialogBuilder builder = new DialogBuilder(activity);
            builder.title = "Riprendere la visione?";
            // savedPosition is in milliseconds and formatTime takes seconds: 90500 is shown as
            // formatTime(90.5).
            builder.message = "Riprendi da " + SourcePlayerActivity.formatTime(activity.savedPosition / 1000.0) + "?";
            builder.setPositiveButton("Riprendi", new SeekConfirmListener(activity, activity.savedPosition));
            builder.negativeText = "Dall\u2019inizio";
            builder.negativeListener = new SourcePlayerOptionsListener(activity, 2);
            builder.cancelListener = new PlayerCancelListener(activity, 0);
            // Storing the dialog makes the dialog != null check above hold off further prompts
            // while it is shown.
            activity.dialog = builder.show();
        } else if (state.optBoolean("resume") && !activity.resumeDismissed) {
            // The page's own offer to continue where the source left off.
            activity.resumeDismissed = true;
            DialogBuilder builder = new DialogBuilder(activity);
            builder.title = "Riprendere la visione?";
            builder.message = "La fonte propone di continuare da dove eri rimasto.";
            builder.setPositiveButton("Riprendi", new SourcePlayerOptionsListener(activity, 3));
            builder.negativeText = "Ricomincia";
            builder.negativeListener = new SourcePlayerOptionsListener(activity, 4);
            builder.cancelListener = new PlayerCancelListener(activity, 1);
            activity.dialog = builder.show();
        }
    }

    private static JSONArray tracks(JSONObject state, String key) {
        // optJSONArray gives null both for a missing key and for a value that is not an array.
        JSONArray tracks = state.optJSONArray(key);
        return tracks == null ? new JSONArray() : tracks;
    }

    @Override
    public void onFailure(Exception error) {
        RemoteActivity activity = (RemoteActivity) target;
        // A failure reported after the remote screen is finishing or gone is dropped.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // Replaces the whole content view with an error view whose action recreates the activity.
        activity.setContentView(ErrorViews.createErrorView(activity, "Collegamento non riuscito",
                "Verifica la rete e riprova.", activity::recreate, true));
    }
}
