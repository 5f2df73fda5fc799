/*
 * Timer bodies for several screens, chosen by mode. activity holds whatever object that mode casts
 * to, so a mismatched pair fails with ClassCastException. Modes 14, 18 and 19 post themselves
 * again on their target's handler and so act as repeating ticks; 15 and 16 do their work once per
 * post. Mode 18 keeps its countdown in remaining and countdownView between ticks.
 */
package app.tasks;

import android.view.View;

import app.account.AccountManager;
import app.account.CloudSync;
import app.handlers.ScriptResultCallback;
import app.player.NextEpisodeController;
import app.player.SkipSegmentController;
import it.obbemex.tv.AccountActivity;
import it.obbemex.tv.PlayerActivity;
import it.obbemex.tv.ToastflixActivity;

/**
 * The screens' timers, by mode: 14 refreshes the account screen's status, 15 checks a stream that
 * is still not ready 10 s after it started, 16 polls the Toastflix page, 18 counts down to the
 * next episode, 19 ticks the skip-segment button.
 */
public final class ActionRunnable implements Runnable {
    public final Object activity;
    public final int mode;
    /**
     * Stays -1 until the first mode-18 tick sets it to 10.
     */
    public int remaining = -1;
    /**
     * The status view the current countdown belongs to; when the controller's view changes, the
     * count restarts at 10.
     */
    public Object countdownView;

    public ActionRunnable(Object activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 14: {
                AccountActivity account = (AccountActivity) activity;
                CloudSync sync = AccountManager.sync;
                // The status is shown only when a sync exists and someone is signed in, but the
                // repost below happens either way, every 2 s.
                if (sync != null && account.accountRepository.currentSession() != null) account.balanceView.setText(sync.status);
                account.mainHandler.postDelayed(this, 2_000);
                break;
            }
            case 15: {
                PlayerActivity player = (PlayerActivity) activity;
                // Shows the message only when a player exists, its state is not 3 and the screen
                // is not finishing; otherwise it does nothing and does not repost.
                if (player.player != null && player.player.getPlaybackState() != 3 && !player.isFinishing()) {
                    player.messageView.setText("Il video sta impiegando più del previsto a partire\u2026");
                    player.messageView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 16: {
                ToastflixActivity page = (ToastflixActivity) activity;
                if (page.webView != null && !page.finished && page.stream == null) {
                    // An error message on the page means the stream cannot be resolved there.
                    page.webView.evaluateJavascript("(function(){var e=document.querySelector('[class*=error]');"
                            + "return e?e.textContent:'';})()", new ScriptResultCallback(this, 1));
                }
                break;
            }
            case 18: {
                NextEpisodeController next = (NextEpisodeController) activity;
                // Returning here without a repost ends the countdown for good.
                if (!next.active || next.statusText == null) return;
                if (countdownView != next.statusText) {
                    countdownView = next.statusText;
                    remaining = 10;
                }
                // First tick: shows 10 and leaves 9. The tick that shows 1 leaves 0. The next
                // tick, 10 s after the first, launches the episode.
                if (remaining <= 0) {
                    next.launchNextEpisode();
                    return;
                }
                next.statusText.setText("Il prossimo episodio inizia tra " + remaining + " secondi");
                remaining--;
                next.mainHandler.postDelayed(this, 1_000);
                break;
            }
            case 19: {
                SkipSegmentController skip = (SkipSegmentController) activity;
                skip.update();
                // Ticks every 500 ms and stops on the first tick after the controller turns
                // inactive.
                if (skip.active) skip.handler.postDelayed(this, 500);
                break;
            }
            default:
                // An unknown mode fails at run time instead of silently doing nothing.
                throw new IllegalArgumentException("mode " + mode);
        }
    }
}
