/*
 * Runs a result or a click later through one Runnable whose mode picks the branch and whose owner
 * and value are cast to what that branch needs. Modes 1 to 3 go through the activity's
 * runIfCurrent with the stored index, so the work happens only when the activity accepts that
 * index. Mode 4, and any other value, falls to the dialog row path, which calls the builder's item
 * listener and then dismisses the dialog.
 */
package app.worker;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

import app.handlers.ViewCleanupTask;
import app.player.DialogBuilder;
import app.player.FullscreenDialog;
import app.player.UiStyles;
import app.proxy.SourceFetcher;
import app.proxy.StreamParser;
import it.obbemex.tv.MixdropActivity;
import it.obbemex.tv.PlayerActivity;

/**
 * Dialog rows and Mixdrop results, by mode: 1 plays a resolved Mixdrop stream, 2 shows why it
 * failed with a retry, 3 runs an action deferred while paused, 4 is a dialog row.
 */
public final class ChoiceClickListener implements Runnable {
    public final int mode;
    public final Object owner;
    /**
     * For modes 1 to 3 the token passed to runIfCurrent; for a dialog row the position handed to
     * the item listener.
     */
    public final int index;
    /**
     * The stream for mode 1 (sent on as text through toString), the Exception for 2, the Runnable
     * for 3 and the FullscreenDialog for a row.
     */
    public final Object value;

    public ChoiceClickListener(Object owner, int index, Object value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.index = index;
        this.value = value;
    }

    public ChoiceClickListener(DialogBuilder builder, FullscreenDialog dialog, int index, int mode) {
        // Puts the builder in owner and the dialog in value, the layout the default branch casts
        // back.
        this(builder, index, dialog, mode);
    }

    @Override
    public void run() {
        switch (mode) {
            case 1:
            case 2: {
                MixdropActivity activity = (MixdropActivity) owner;
                activity.runIfCurrent(index, () -> {
                    if (mode == 1) {
                        // The player gets the item as JSON and the resolved stream as a separate
                        // extra.
                        activity.startActivity(new Intent(activity, PlayerActivity.class)
                                .putExtra("video", StreamParser.toJson(activity.item).toString())
                                .putExtra("mixdropStream", value.toString()));
                        // Finished after the player starts, so Back from the player does not land
                        // on this screen.
                        activity.finish();
                        return;
                    }
                    // The spinner is hidden before the error text and a retry button are added.
                    activity.progressBar.setVisibility(View.GONE);
                    activity.statusView.setText(SourceFetcher.describeError((Exception) value));
                    activity.root.addView(UiStyles.createButton(activity, "Riprova", new ViewCleanupTask(activity, 1)));
                });
                break;
            }
            case 3:
                ((MixdropActivity) owner).runIfCurrent(index, (Runnable) value);
                break;
            default: {
                DialogBuilder builder = (DialogBuilder) owner;
                FullscreenDialog dialog = (FullscreenDialog) value;
                // A builder without an item listener still closes the dialog.
                if (builder.itemListener != null) builder.itemListener.onClick(dialog, index);
                // Dismissed after the listener runs, so the listener still sees the dialog open.
                dialog.dismiss();
            }
        }
    }
}
