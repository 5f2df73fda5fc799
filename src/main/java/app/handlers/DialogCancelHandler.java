/*
 * Finishes the screen behind a dialog when that dialog is cancelled, with the action index
 * deciding how the stored activity is cast: 0 expects a PlayerActivity, 1 a RemoteActivity and any
 * other value a ToastflixActivity. If the index and the activity type do not match, a
 * ClassCastException is thrown when the cancel arrives.
 */
package app.handlers;

import android.app.Activity;
import android.content.DialogInterface;

import it.obbemex.tv.PlayerActivity;
import it.obbemex.tv.RemoteActivity;
import it.obbemex.tv.ToastflixActivity;

/** Finishes the owning activity when its dialog is cancelled. */
public final class DialogCancelHandler implements DialogInterface.OnCancelListener {
    public final int action;
    public final Activity activity;
    public DialogCancelHandler(Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
    @Override
    public final void onCancel(DialogInterface dialog) {
            switch (action) {
            case 0: {
                PlayerActivity playerActivity = (PlayerActivity) activity;
                // The pending resume choice is cleared before finishing, so the flag does not stay
                // set once the player closes.
                playerActivity.resumeChoicePending = false;
                playerActivity.finish();
                return;
            }
            case 1: {
                RemoteActivity remoteActivity = (RemoteActivity) activity;
                remoteActivity.finish();
                return;
            }
            default: {
                final ToastflixActivity toast = (ToastflixActivity) activity;
                toast.finish();
                return;
            }
        }
    }
}
