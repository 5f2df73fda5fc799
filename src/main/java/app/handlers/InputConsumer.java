/*
 * Receives text from an input dialog, closes the dialog and hands the trimmed text to a
 * StringCallback.
 */
package app.handlers;


import java.util.function.Consumer;

import app.player.FullscreenDialog;

public final class InputConsumer implements Consumer {

    public final FullscreenDialog[] dialogs;
    public final StringCallback handler;

    public InputConsumer(FullscreenDialog[] dialogs, StringCallback handler) {
        this.dialogs = dialogs;
        this.handler = handler;
    }

    @Override
    public final void accept(Object obj) {
        String input = (String) obj;
        // The dialog is read from the array's first slot at call time, so the slot can be filled
        // after this consumer exists; while the slot is null, input is ignored and the callback
        // never runs.
        FullscreenDialog dialog = dialogs[0];
        if (dialog != null) {
            dialog.dismiss();
            String trimmed = input.trim();
            handler.accept(trimmed);
        }
    }
}
