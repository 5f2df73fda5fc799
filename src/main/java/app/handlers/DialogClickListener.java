package app.handlers;

import it.obbemex.tv.RemoteActivity;

/**
 * Actions 0 and 2 recreate the activity and all others finish it. The button pressed is ignored.
 */
public final class DialogClickListener implements android.content.DialogInterface.OnClickListener {
    public final int action;
    public final RemoteActivity activity;

    public DialogClickListener(RemoteActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialogInterface, int which) {
        switch (action) {
            case 0:
                activity.recreate();
                return;
            case 1:
                activity.finish();
                return;
            case 2:
                activity.recreate();
                return;
            default:
                activity.finish();
                return;
        }
    }
}
