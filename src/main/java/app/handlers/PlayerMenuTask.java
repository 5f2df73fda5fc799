/*
 * Runs player actions chosen by index against one PlayerActivity: pause, close, hand the video to
 * another player, open the options menu, show the episode picker, or, for any other index, stop
 * the sleep timer and pause. The menu built here sends row positions to PlayerDialogClickListener
 * index 0, so the label order must stay in step with that listener's choice numbers.
 */
package app.handlers;

import android.app.Dialog;

import app.player.DialogBuilder;
import app.util.StreamUtils;

import it.obbemex.tv.PlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** Player menu and playback actions, selected by index. */
public final class PlayerMenuTask implements Runnable {
    public final PlayerActivity activity;
    public final int action;
    public PlayerMenuTask(PlayerActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }
    @Override
    public final void run() {
            switch (action) {
            case 0: {
                if (activity.player != null) activity.player.pause();
                return;
            }
            case 1: {
                activity.finish();
                return;
            }
            case 2: {
                StreamUtils.openPlayer(activity, activity.video);
                return;
            }
            case 3: {
                if (activity.player != null) {
                    // While the resume question is pending, the menu reopens that question instead
                    // of itself.
                    if (activity.resumeChoicePending) { activity.showResumeDialog(); return; }
                    // A sleepAt above 0 means a timer is set, so the label reads as active.
                    String sleep = activity.sleepAt > 0 ? "Timer · attivo" : "Timer pausa";
                    ArrayList<String> labels = new ArrayList<>(Arrays.asList(
                            "Audio", "Sottotitoli", "Qualità video", "Velocità · " + activity.speed + "×",
                            "Formato schermo", "Ricomincia", sleep));
                    // Next episode is appended, as row 7, only when episodes exist.
                    if (activity.episodeController != null && activity.episodeController.hasEpisodes()) labels.add("Prossimo episodio");
                    DialogBuilder builder = new DialogBuilder(activity);
                    builder.title = activity.video.title;
                    builder.items = labels.toArray(new String[0]);
                    builder.itemListener = new PlayerDialogClickListener(activity, 0);
                    builder.negativeText = "Chiudi";
                    builder.negativeListener = null;
                    activity.dialog = builder.show();
                }
                return;
            }
            case 4: {
                // The picker is given a pause task (index 0), and its dialog is kept in
                // activity.dialog.
                activity.dialog = StreamUtils.showEpisodePicker(activity, activity.video, new PlayerMenuTask(activity, 0));
                return;
            }
            default: {
                // Zeroing sleepAt turns the menu label back to its inactive form.
                activity.sleepAt = 0;
                if (activity.episodeController != null) {
                    // A null token removes every pending callback and message on the episode
                    // controller's handler. After that, any countdown dialog is dismissed and
                    // dropped.
                    activity.episodeController.mainHandler.removeCallbacksAndMessages(null);
                    Dialog countdown = activity.episodeController.dialog;
                    if (countdown != null) {
                        countdown.dismiss();
                        activity.episodeController.dialog = null;
                    }
                }
                if (activity.player != null) { activity.player.pause();
                    activity.playerView.h(activity.playerView.g()); }
                return;
            }
        }
    }
}
