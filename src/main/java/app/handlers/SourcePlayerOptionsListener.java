/*
 * Handles choices from the source player's dialogs, with the behaviour picked by mode. Mode 0
 * selects a text track and mode 1 is the options menu. Mode 2 resumes at zero, mode 3 sends resume
 * to the page, and any other mode sends restart.
 */
package app.handlers;

import android.content.DialogInterface;

import app.player.DialogBuilder;
import app.player.NextEpisodeController;

import it.obbemex.tv.SourcePlayerActivity;

public final class SourcePlayerOptionsListener implements DialogInterface.OnClickListener {

  public final SourcePlayerActivity activity;

  public final int mode;

  public SourcePlayerOptionsListener(SourcePlayerActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    int mode = this.mode;
    SourcePlayerActivity activity = this.activity;
    switch (mode) {
      case 0:
        {
          dialog.dismiss();
          // The index is shifted down by one, so item 0 sends -1 and item 2 sends 1.
          activity.sendCommand("text", which - 1);
          break;
        }
      case 1:
        {
          if (which == 0) {
            activity.enterPointerMode();
          } else if (which == 1 && activity.webView != null) {
            // Reloading resets the injection counter, the resume prompt flag, the messaging
            // channel and the duration, and disables the seek bar.
            activity.injectAttempts = 0;
            activity.resumeDismissed = false;
            activity.webMessenger = null;
            activity.duration = 0.0;
            activity.seekBar.setEnabled(false);
            activity.webView.reload();
          } else if (which == 3) {
            NextEpisodeController queue = activity.queue;
            // Without a controller holding episodes, only an info dialog is shown.
            if (queue == null || !queue.hasEpisodes()) {
              DialogBuilder builder = new DialogBuilder(activity);
              builder.title = "Prossimo episodio";
              builder.message = "Nessun episodio successivo disponibile nel catalogo aperto.";
              builder.setPositiveButton("OK", null);
              builder.show();
              return;
            }
            // Sends toggle only when the player state reports not paused. A missing paused flag
            // counts as paused, so nothing is sent.
            if (!activity.playerState.optBoolean("paused", true)) {
              activity.sendCommand("toggle", 0);
            }
            activity.queue.showNextEpisodeDialog();
          } else if (which == 2) {
            DialogBuilder builder = new DialogBuilder(activity);
            builder.title = "Riproduzione";
            builder.message = "Qualità gestita dalla fonte. Annunci bloccati: "
                    + activity.requestCounter.get()
                    + ". Alcune fonti richiedono una verifica o un proprio accesso.";
            builder.setPositiveButton(
                "OK",
                null
            );
            builder.show();
          }
          break;
        }
      case 2:
        {
          activity.resumeAt(0.0);
          break;
        }
      case 3:
        {
          activity.sendCommand("resume", 0);
          break;
        }
      default:
        {
          activity.sendCommand("restart", 0);
          break;
        }
    }
  }
}
