package app.handlers;

import android.content.DialogInterface;

import app.session.AuthSession;

import it.obbemex.tv.PairActivity;

/**
 * kind 0 confirms the request as accepted and any other kind as rejected. Both set confirmed and
 * finish. If confirm throws, onPairingFailed runs and the activity is not finished.
 */
public final class PairDecisionListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final PairActivity activity;

    public final AuthSession request;

    public PairDecisionListener(PairActivity activity, AuthSession request, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int classInit;
        switch (kind) {
            case 0:
                classInit = PairActivity.DEFAULT_VALUE;

                try {
                    activity.account.confirm(request, true);
                    activity.confirmed = true;
                    activity.finish();
                    return;
                } catch (Exception exception) {
                    activity.onPairingFailed();
                    return;
                }
            default:
                classInit = PairActivity.DEFAULT_VALUE;

                try {
                    activity.account.confirm(request, false);
                    activity.confirmed = true;
                    activity.finish();
                } catch (Exception exception) {
                    activity.onPairingFailed();
                }
        }
    }
}
