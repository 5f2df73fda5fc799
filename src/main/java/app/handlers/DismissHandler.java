/*
 * Reacts to a dialog's dismissal. Mode 0 closes the SearchFieldView that owns it. Any other mode
 * clears every pending callback and message on a NextEpisodeController's main handler.
 */
package app.handlers;

import android.content.DialogInterface;

import app.player.NextEpisodeController;
import app.player.SearchFieldView;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final int mode;
    public final Object owner;

    public DismissHandler(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface di) {
        int mode = this.mode;
        Object owner = this.owner;

        switch (mode) {
            case 0:
                SearchFieldView searchView = (SearchFieldView) owner;
                searchView.close();
                break;
            default:
                NextEpisodeController controller = (NextEpisodeController) owner;
                // A null token removes all callbacks and messages, so no delayed step posted there
                // runs after the dialog is gone.
                controller.mainHandler.removeCallbacksAndMessages(null);
                break;
        }
    }
}
