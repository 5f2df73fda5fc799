/*
 * Dialog button handler that records the answer to a pairing request: kind 0 confirms with true
 * and any other kind with false. On success it sets suppressSignOut and then finishes the pairing
 * screen. If confirm throws, the failure dialog is shown and the screen stays open.
 */
package app.handlers;

import android.content.DialogInterface;

import com.google.firebase.firestore.DocumentSnapshot;

import it.obbemex.tv.PairActivity;

public final class PairDecisionListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final PairActivity activity;

    public final DocumentSnapshot request;

    public PairDecisionListener(PairActivity activity, DocumentSnapshot request, int kind) {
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
                    // Any exception from confirm, including runtime ones, leads to the catch
                    // block, so suppressSignOut is only set after a successful confirm.
                    activity.accountRepository.confirm(request, true);
                    activity.suppressSignOut = true;
                    activity.finish();
                    return;
                } catch (Exception exception) {
                    activity.showFailedDialog();
                    return;
                }
            default:
                classInit = PairActivity.DEFAULT_VALUE;

                try {
                    activity.accountRepository.confirm(request, false);
                    activity.suppressSignOut = true;
                    activity.finish();
                } catch (Exception exception) {
                    activity.showFailedDialog();
                }
        }
    }
}
