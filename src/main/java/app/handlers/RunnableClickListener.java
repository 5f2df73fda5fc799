/*
 * Runs the wrapped Runnable when the view is clicked. Every mode, 0 to 3 and the default, makes
 * the same call, so mode does not change what a click does.
 */
package app.handlers;

import android.view.View;


public final class RunnableClickListener implements View.OnClickListener {
    public final int mode;
    public final Runnable action;

    public RunnableClickListener(int mode, Runnable action) {
        this.mode = mode;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Runnable action = this.action;

        switch (mode) {
            case 0:
                action.run();
                break;
            case 1:
                action.run();
                break;
            case 2:
                action.run();
                break;
            case 3:
                action.run();
                break;
            default:
                action.run();
                break;
        }
    }
}
