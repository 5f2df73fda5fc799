/*
 * Defers a call to the activity's loadRow with a row layout, title, position, count and label.
 * Both kind branches make the same call, so kind does not change the result.
 */
package app.handlers;

import android.widget.LinearLayout;

import it.obbemex.tv.MainActivity;

public final class ViewRenderTask implements Runnable {
    public final int kind;

    public final MainActivity activity;

    public final LinearLayout layout;

    public final String title;

    /**
     * Passed unchanged to loadRow together with count.
     */
    public final int position;

    public final int count;

    public final String label;

    /**
     * Captures the arguments unchanged; run passes them in the same order to loadRow.
     */
    public ViewRenderTask(
            MainActivity activity, LinearLayout layout, String title, int position, int count,
            String label, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.layout = layout;
        this.title = title;
        this.position = position;
        this.count = count;
        this.label = label;
    }

    @Override
    public final void run() {
        int keyThumbDownDialogTitleRes;
        switch (kind) {
            case 0:
                keyThumbDownDialogTitleRes = MainActivity.NONE;
                activity.loadRow(
                        this.layout,
                        this.title,
                        position,
                        count,
                        label
                );
                return;
            default:
                keyThumbDownDialogTitleRes = MainActivity.NONE;
                activity.loadRow(layout, title, position, count, label);
        }
    }
}
