/*
 * Restyles views when focus changes, with the target cast according to mode. Mode 0 redraws a
 * rounded background on the view itself. Mode 1 swaps an ImageButton's fill and icon tint. Mode 2
 * may cancel a SourcePlayerActivity hide timer when focus is lost. The remaining modes rebuild a
 * ButtonDrawing background for a PlaybackButton or a MediaControl.
 */
package app.handlers;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import app.ui.ButtonDrawing;
import app.player.PlaybackButton;
import app.player.UiStyles;
import it.obbemex.tv.MainActivity;
import it.obbemex.tv.SourcePlayerActivity;
import it.obbemex.tv.ui.MediaControl;

public final class FocusDispatcher implements View.OnFocusChangeListener {
    public final int mode;
    public final KeyEvent.Callback target;

    public FocusDispatcher(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int mode = this.mode;
        // Starts at -1 and is replaced only on focus loss, so the focused and unfocused states get
        // different values.
        int noTint = -1;
        KeyEvent.Callback target = this.target;

        switch (mode) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                if (!hasFocus) {
                    // Focused gives createRoundedBackground(activity, colorBackground, -1);
                    // unfocused gives the same call with 0 as the last argument.
                    noTint = 0;
                }
                view.setBackground(UiStyles.createRoundedBackground(activity, UiStyles.colorBackground, noTint));
                break;
            }
            case 1: {
                ImageButton button = (ImageButton) target;
                GradientDrawable drawable = new GradientDrawable();
                int activeColor = -1;
                drawable.setShape(1);
                drawable.setColor(hasFocus ? UiStyles.colorAccent : activeColor);
                button.setBackground(drawable);
                if (!hasFocus) {
                    noTint = UiStyles.colorBackground;
                }
                // Unfocused, the icon is tinted colorBackground over the -1 fill. Focused, it is
                // tinted -1 over colorAccent.
                button.setImageTintList(ColorStateList.valueOf(noTint));
                break;
            }
            case 2: {
                SourcePlayerActivity activity = (SourcePlayerActivity) target;
                if (!hasFocus) {
                    // Losing focus cancels the timer only while `pressedKeyCode` is set; -1 means
                    // nothing is active.
                    if (activity.pressedKeyCode != -1) {
                        activity.cancelHideTimer();
                    }
                }
                break;
            }
            case 3: {
                PlaybackButton control = (PlaybackButton) target;
                control.setBackground(ButtonDrawing.createBackground(control.getContext(), hasFocus));
                control.invalidate();
                break;
            }
            // Same styling as mode 3, for a MediaControl target.
            default: {
                MediaControl control = (MediaControl) target;
                control.setBackground(ButtonDrawing.createBackground(control.getContext(), hasFocus));
                control.invalidate();
                break;
            }
        }
    }
}
