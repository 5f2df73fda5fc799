/*
 * A Runnable for the remote activity whose behaviour depends on kind. Kind 0 shows the expiry
 * dialog with a new-code button, a back button and a cancel handler. Any other kind finishes the
 * activity.
 */
package app.handlers;

import app.player.DialogBuilder;

import it.obbemex.tv.RemoteActivity;

public final class QrExpiryDialog implements Runnable {
    public final int kind;
    public final RemoteActivity activity;

    public QrExpiryDialog(RemoteActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                RemoteActivity activity = this.activity;
                // Skipped when the activity is stopped, finishing, destroyed or already showing
                // the dialog. qrShowing is set before show, so repeated runs do not stack dialogs.
                if (!activity.stopped && !activity.isFinishing() && !activity.isDestroyed() && !activity.qrShowing) {
                    activity.qrShowing = true;
                    DialogBuilder dialogBuilder = new DialogBuilder(activity);
                    dialogBuilder.title = "QR scaduto";
                    dialogBuilder.message = "Genera un nuovo codice per collegare il telefono.";
                    dialogBuilder.cancelable = true;
                    // The positive, negative and cancel actions go back to the activity through
                    // listeners of kinds 2, 3 and 1.
                    dialogBuilder.setPositiveButton("Nuovo QR", new DialogClickListener(activity, 2));
                    DialogClickListener backListener = new DialogClickListener(activity, 3);
                    dialogBuilder.negativeText = "Indietro";
                    dialogBuilder.negativeListener = backListener;
                    dialogBuilder.cancelListener = new DialogCancelHandler(activity, 1);
                    dialogBuilder.show();
                }
                return;
            default:
                this.activity.finish();
                return;
        }
    }
}
