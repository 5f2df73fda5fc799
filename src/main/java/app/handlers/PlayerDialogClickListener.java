/*
 * Handles clicks in the player's dialogs, with the action index marking which dialog the click
 * came from. Index 0 reads the chosen row of the player menu built by PlayerMenuTask and opens a
 * sub-dialog for tracks, speed, screen format, restart, sleep timer or next episode, keeping most
 * in activity.dialog. Index 1 resumes from the saved position, 2 starts over, and any other index
 * restarts after the confirm dialog. Every branch that touches the player first checks that it
 * exists.
 */
package app.handlers;



import android.content.DialogInterface;

import androidx.media3.ui.AspectRatioFrameLayout;

import app.player.DialogBuilder;

import it.obbemex.tv.PlayerActivity;

/** Dialog click actions of the player, selected by index. */
public final class PlayerDialogClickListener implements DialogInterface.OnClickListener {
    public final PlayerActivity activity;
    public final int action;
    public PlayerDialogClickListener(PlayerActivity activity, int action) { this.activity = activity; this.action = action; }
    @Override
    public final void onClick(DialogInterface dialog, int choice) {
            switch (action) {
            case 0: {
                if (activity.player == null) return;
                // Choices follow the menu rows in order: 0 audio, 1 subtitles, 2 video quality, 3
                // speed, 4 screen format, 5 restart, 6 sleep timer, and 7 next episode, which the
                // menu lists only when episodes exist.
                switch (choice) {
                    // The numbers are media3 track types: 1 is audio, 3 is text and 2 is video.
                    case 0: activity.showTrackDialog(1, "Audio"); break;
                    case 1: activity.showTrackDialog(3, "Sottotitoli"); break;
                    case 2: activity.showTrackDialog(2, "Qualità video"); break;
                    case 3: {
                        final float[] speeds = {0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f};
                        final String[] labels = {"0,5×", "0,75×", "Normale · 1×", "1,25×", "1,5×", "2×"};
                        // Row 2 (1×) is preselected when the current speed matches none of the
                        // listed values. Matching uses exact float equality, e.g. 1.25f selects
                        // row 3.
                        int current = 2;
                        for (int index = 0; index < speeds.length; index++) if (activity.speed == speeds[index]) current = index;
                        DialogBuilder builder = new DialogBuilder(activity);
                        builder.title = "Velocità di riproduzione";
                        // The speeds array is handed to the listener in the same order as the
                        // labels.
                        builder.setItems(labels, current, new DialogClickHandler2(4, activity, speeds));
                        builder.negativeText = "Annulla";
                        builder.negativeListener = null;
                        activity.dialog = builder.show(); break;
                    }
                    case 4: {
                        final int[] modes = {AspectRatioFrameLayout.RESIZE_MODE_FIT,
                                AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
                                AspectRatioFrameLayout.RESIZE_MODE_FILL};
                        // Fit is preselected unless the current resize mode equals zoom or fill.
                        int current = 0;
                        for (int index = 0; index < modes.length; index++) if (activity.resizeMode == modes[index]) current = index;
                        DialogBuilder builder = new DialogBuilder(activity);
                        builder.title = "Formato schermo";
                        builder.setItems(new String[] { "Originale · mantieni proporzioni", "Zoom · ritaglia bordi", "Esteso · riempi schermo" },
                                current, new PlayerOptionsListener(activity, modes, 0));
                        builder.negativeText = "Annulla";
                        builder.negativeListener = null;
                        activity.dialog = builder.show(); break;
                    }
                    case 5: {
                        DialogBuilder builder = new DialogBuilder(activity);
                        builder.title = "Ricominciare dall’inizio?";
                        // Confirming builds a listener with index 3, which reaches the default
                        // branch and seeks to the start.
                        builder.setPositiveButton("Ricomincia", new PlayerDialogClickListener(activity, 3));
                        builder.negativeText = "Annulla";
                        builder.negativeListener = null;
                        activity.dialog = builder.show(); break;
                    }
                    case 6: {
                        // Row 0 (turn the timer off) pairs with 0 minutes, and rows 1–4 pair with
                        // 15, 30, 60 and 90.
                        final int[] minutes = { 0, 15, 30, 60, 90 };
                        DialogBuilder builder = new DialogBuilder(activity);
                        builder.title = "Pausa automatica";
                        builder.items = new String[] { "Disattiva timer", "Tra 15 minuti", "Tra 30 minuti", "Tra 60 minuti", "Tra 90 minuti" };
                        builder.itemListener = new PlayerOptionsListener(activity, minutes, 1);
                        builder.negativeText = "Annulla";
                        builder.negativeListener = null;
                        activity.dialog = builder.show(); break;
                    }
                    case 7: {
                        if (activity.episodeController != null && activity.episodeController.hasEpisodes()) {
                            // Playback pauses before the next-episode dialog appears.
                            activity.player.pause();
                            activity.episodeController.showNextEpisodeDialog();
                        } else {
                            // Without episodes, only an info dialog is shown, and it is not kept
                            // in activity.dialog.
                            DialogBuilder builder = new DialogBuilder(activity);
                            builder.title = "Prossimo episodio";
                            builder.message = "Nessun episodio successivo disponibile nel catalogo aperto.";
                            builder.setPositiveButton("OK", null);
                            builder.show();
                        }
                        break;
                    }
                }
                return;
            }
            case 1: {
                // Either answer to the resume question clears the pending flag, so the menu stops
                // reopening that question.
                activity.resumeChoicePending = false;
                if (activity.player != null) { activity.player.seekTo(5, activity.position);
                    activity.player.play(); }
                return;
            }
            case 2: {
                activity.resumeChoicePending = false;
                // The saved position is zeroed too, so it is not reused later.
                activity.position = 0L;
                if (activity.player != null) { activity.player.seekTo(5, 0L);
                    activity.player.play(); }
                return;
            }
            default: {
                // Restart leaves the resume flag and the saved position untouched.
                if (activity.player != null) { activity.player.seekTo(5, 0L);
                    activity.player.play(); }
                return;
            }
        }
    }
}
