/*
 * Dialog button handler that finishes the pairing activity. Every kind branch makes the same
 * finish call, so any button using this listener closes the pairing screen.
 */
package app.handlers;

import android.content.DialogInterface;

import it.obbemex.tv.PairActivity;

public final class CloseDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final PairActivity activity;

    /**
     * The kind value only selects a switch branch and does not change the effect.
     */
    public CloseDialogListener(PairActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int keyThumbDownDialogTitleRes;
        switch (kind) {
            case 0:
                keyThumbDownDialogTitleRes = PairActivity.DEFAULT_VALUE;
                activity.finish();
                return;
            case 1:
                keyThumbDownDialogTitleRes = PairActivity.DEFAULT_VALUE;
                activity.finish();
                return;
            default:
                keyThumbDownDialogTitleRes = PairActivity.DEFAULT_VALUE;
                activity.finish();
        }
    }
}
