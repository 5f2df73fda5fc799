/*
 * Runs one of four dialog click actions, chosen by the index fixed at construction. The payload is
 * cast to what that index needs: a list of runnables for 0, a ToastflixActivity for 1, any
 * Activity for 2, and a NextEpisodeController for every other index. Only index 0 uses the clicked
 * position.
 */
package app.handlers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.player.NextEpisodeController;
import app.state.AppState;
import app.account.AccountManager;
import app.auth.AuthSession;

import it.obbemex.tv.SignInActivity;
import it.obbemex.tv.ToastflixActivity;

import java.util.ArrayList;

/** Dialog click actions, selected by index. */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int action;
    public final Object payload;
    public DialogClickHandler(Object payload, int action) {
        this.action = action;
        this.payload = payload;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
            switch (action) {
            case 0: {
                ArrayList<Runnable> actions = (ArrayList<Runnable>) payload;
                // which must be a valid position in the list, and each dialog row runs the
                // runnable at the same index, e.g. the third row runs actions.get(2).
                actions.get(which).run();
                return;
            }
            case 1: {
                ToastflixActivity activity = (ToastflixActivity) payload;
                activity.finish();
                return;
            }
            case 2: {
                // Signs out and returns to the sign-in screen.
                Activity activity = (Activity) payload;
                // The steps run in this order: detach the account, stop any live auth session,
                // reset the account, wipe local app state, then sign out of auth when an auth
                // object exists.
                AccountManager account = AccountManager.getInstance(activity);
                account.detach();
                AuthSession current = AuthSession.instance;
                if (current != null) current.stop();
                account.reset();
                AppState.clearLocalState(account.context);
                if (account.auth != null) account.auth.signOut();
                // The notice (not signed in, account data kept separate on the device) is stored
                // on the account manager before the screen is left.
                account.statusMessage = "Non collegato. I dati dell'account restano separati sul dispositivo.";
                // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back from the sign-in
                // screen cannot return to signed-in screens.
                activity.startActivity(new Intent(activity, SignInActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                activity.finish();
                return;
            }
            default: {
                ((NextEpisodeController) payload).launchNextEpisode();
                return;
            }
        }
    }
}
