/*
 * Forwards each focus change of a view to a MediaCardView, so the card's highlight follows focus.
 * The action value selects a branch, and both branches call setFocusHighlight with hasFocus.
 */
package app.handlers;

import android.view.View;


import app.player.MediaCardView;

public final class FocusListener implements View.OnFocusChangeListener {

    public final int action;
    public final MediaCardView filter;

    public FocusListener(MediaCardView filter, int action) {
        this.filter = filter;
        this.action = action;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (this.action) {
            case 0: {
                MediaCardView mediaCardView = this.filter;
                mediaCardView.setFocusHighlight(hasFocus);
                break;
            }
            default: {
                MediaCardView mediaCardView = this.filter;
                mediaCardView.setFocusHighlight(hasFocus);
                break;
            }
        }
    }
}
