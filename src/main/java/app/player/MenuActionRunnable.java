/*
 * Handles a pick from the account popup. Action 0 closes the popup and starts AccountActivity; any
 * other value closes it and shows a logout confirmation dialog.
 */
package app.player;

import app.handlers.DialogClickHandler;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import it.obbemex.tv.AccountActivity;

/** Esegue l'azione scelta nel menu account: apre le impostazioni o chiede conferma dell'uscita. */
public final class MenuActionRunnable implements Runnable {
    public final int action;
    public final PopupWindow popup;
    public final Activity activity;

    public MenuActionRunnable(PopupWindow popup, Activity activity, int action) {
        this.action = action;
        this.popup = popup;
        this.activity = activity;
    }
    private void openAccountSettings() {
        popup.dismiss();
        activity.startActivity(new Intent(activity, AccountActivity.class));
    }
    private void confirmLogout() {
        popup.dismiss();
        DialogBuilder dialog = new DialogBuilder(activity);
        dialog.title = "Uscire dall\u2019account?";
        dialog.message = "Per usare ObbeMex dovrai accedere di nuovo. Le modifiche ancora in attesa restano salvate per questo account sul dispositivo.";
        // setPositiveButton leaves keepOpenOnPositive false, so "Esci" closes the dialog before
        // DialogClickHandler is called with code 2.
        dialog.setPositiveButton("Esci", new DialogClickHandler(activity, 2));
        dialog.negativeText = "Resta";
        // A null negative listener makes "Resta" only dismiss the dialog.
        dialog.negativeListener = null;
        dialog.show();
    }
    @Override
    public final void run() {
        switch (action) {
            case 0:
                openAccountSettings();
                return;
            default:
                confirmLogout();
                return;
        }
    }
}
