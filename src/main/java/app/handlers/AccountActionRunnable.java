package app.handlers;

import android.content.Intent;

import it.obbemex.tv.AccountActivity;
import it.obbemex.tv.MainActivity;
import it.obbemex.tv.PairActivity;

/**
 * Action 0 finishes. Action 1 opens pairing on top without finishing. Action 2 and any other value
 * open MainActivity on the channels or settings section, then finish.
 */
public final class AccountActionRunnable implements Runnable {
    public final int action;
    public final AccountActivity activity;

    public AccountActionRunnable(AccountActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.startActivity(new Intent(activity, PairActivity.class));
                return;
            case 2:
                // The section value is a plain string that MainActivity reads back, so it must
                // match there exactly.
                activity.startActivity(new Intent(activity, MainActivity.class).putExtra("section", "Canali").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                activity.finish();
                return;
            default:
                activity.startActivity(new Intent(activity, MainActivity.class).putExtra("section", "Impostazioni").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                activity.finish();
                return;
        }
    }
}
