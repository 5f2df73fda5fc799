/*
 * Holds a copied queue of upcoming episodes and offers the first one in a dialog with a "Riproduci
 * ora" button. The active flag gates both entry points: each acts only while it is set, and
 * launchNextEpisode clears it before starting the next player and finishing the activity, so a
 * second call does nothing. All pending messages on mainHandler are dropped whenever the dialog is
 * replaced or an episode launches.
 */
package app.player;

import app.handlers.DialogClickHandler;
import app.handlers.DismissHandler;
import app.handlers.EpisodeQueues;
import app.model.MediaItem;
import app.tasks.ActionRunnable;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class NextEpisodeController {
    public final Activity activity;
    public final ArrayList episodes;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ActionRunnable autoAdvanceTask = new ActionRunnable(this, 18);
    public boolean active;
    public boolean armed;
    public int visibility;

    public FullscreenDialog dialog;
    public TextView statusText;

    public NextEpisodeController(Activity activity, List episodes) {
        this.activity = activity;
        // Copies the list so later changes to the caller's list do not alter the queue.
        this.episodes = new ArrayList(episodes);
    }

    public final boolean hasEpisodes() {
        return !this.episodes.isEmpty();
    }

    /**
     * Walks the view tree depth first and calls requestFocus on every button labelled "Riproduci
     * ora", not only the first.
     */
    public static void focusPlayButton(View view) {
        if (view instanceof Button && "Riproduci ora".contentEquals(((Button) view).getText())) {
            view.requestFocus();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                focusPlayButton(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public final void launchNextEpisode() {
        if (this.active && this.hasEpisodes()) {
            this.active = false;
            mainHandler.removeCallbacksAndMessages(null);
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            MediaItem next = (MediaItem) this.episodes.get(0);
            // A view over the remaining episodes, passed along as the new queue.
            List remaining = this.episodes.subList(1, this.episodes.size());
            EpisodeQueues.launchPlayer(this.activity, next, remaining);
            this.activity.finish();
        }
    }

    public final void showNextEpisodeDialog() {
        if (this.hasEpisodes() && this.active) {
            // While the old dialog is torn down, active is false, so any call to either method
            // made during the teardown returns at once.
            this.active = false;
            mainHandler.removeCallbacksAndMessages(null);
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            this.active = true;
            this.visibility = View.GONE;
            statusText = UiStyles.createTextView(activity, "", 16, UiStyles.colorMuted);
            statusText.setPadding(0, UiStyles.dp(activity, 18), 0, UiStyles.dp(activity, 12));
            DialogBuilder builder = new DialogBuilder(activity);
            builder.title = "Prossimo episodio";
            builder.message = ((MediaItem) this.episodes.get(0)).title;
            builder.customView = statusText;
            builder.setPositiveButton("Riproduci ora", new DialogClickHandler(this, 3));
            builder.negativeText = "Resta qui";
            builder.negativeListener = null;
            dialog = builder.create();
            dialog.setOnDismissListener(new DismissHandler(this, 1));
            dialog.show();
            NextEpisodeController.focusPlayButton(dialog.getWindow().getDecorView());
            // Auto-advance is on unless the "autoNext" preference in "playback" was set to false.
            boolean autoAdvance = this.activity.getSharedPreferences("playback", Activity.MODE_PRIVATE).getBoolean("autoNext", true);
            if (autoAdvance) {
                this.autoAdvanceTask.run();
            } else {
                statusText.setText("Avvia il prossimo episodio quando vuoi");
            }
        }
    }
}
