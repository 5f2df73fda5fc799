/*
 * Runs a dialog button press for DialogBuilder: action 0 is the negative button and any other
 * value is the positive one. Both paths read the listener and flags from the builder at press
 * time, so later changes to its fields still take effect.
 */
package app.player;

import android.app.Dialog;
import android.content.DialogInterface;

/** Esegue l'azione del pulsante negativo o positivo del dialogo. */
public final class DialogButtonAction implements Runnable {
    
    public final int action;
    public final DialogBuilder builder;
    public final FullscreenDialog dialog;

    public DialogButtonAction(DialogBuilder builder, FullscreenDialog dialog, int action) {
        this.action = action;
        this.builder = builder;
        this.dialog = dialog;
    }
    private void handleNegativeAction() {
        DialogBuilder dialogBuilder = this.builder;
        Dialog dialog = this.dialog;
        // Dismisses first, so the listener runs after the dialog has been closed.
        dialog.dismiss();
        DialogInterface.OnClickListener negativeListener = dialogBuilder.negativeListener;
        if (negativeListener != null) {
            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }
    private void handlePositiveAction() {
        // Unless keepOpenOnPositive is set, the dialog closes before the listener runs. With a
        // null listener, the press only closes it.
        if (!this.builder.keepOpenOnPositive) {
            this.dialog.dismiss();
        }
        DialogInterface.OnClickListener onClickListener = this.builder.positiveListener;
        if (onClickListener != null) {
            onClickListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }
    @Override
    public final void run() {
        switch (action) {
            case 0:
                handleNegativeAction();
                return;
            default:
                handlePositiveAction();
                return;
        }
    }
}
