/*
 * Sets up keyboard input when a FullscreenDialog appears, with the constructor fixing the mode. A
 * SearchFieldView gives mode 0, which clears window flags, sets the soft input mode and focuses
 * the search field. An EditText gives mode 1, which focuses the field and then sets a different
 * soft input mode.
 */
package app.handlers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.player.FullscreenDialog;
import app.player.SearchFieldView;

public final class ShowHandler implements DialogInterface.OnShowListener {
    public final int mode;
    public final FullscreenDialog dialog;
    public final View view;

    /**
     * The two constructors differ in parameter types and order, and each one fixes its own mode.
     */
    public ShowHandler(FullscreenDialog dialog, SearchFieldView view) {
        this.mode = 0;
        this.dialog = dialog;
        this.view = view;
    }

    public ShowHandler(EditText view, FullscreenDialog dialog) {
        this.mode = 1;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface di) {
        int mode = this.mode;
        Dialog dialog = this.dialog;
        View view = this.view;

        switch (mode) {
            case 0: {
                SearchFieldView searchView = (SearchFieldView) view;
                dialog.getWindow().clearFlags(131080);
                dialog.getWindow().setSoftInputMode(21);
                searchView.requestFieldFocus();
                break;
            }
            default: {
                EditText field = (EditText) view;
                field.requestFocus();
                dialog.getWindow().setSoftInputMode(5);
                break;
            }
        }
    }
}
