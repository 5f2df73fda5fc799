/*
 * Applies focus styling to a view and an extra object paired by mode. Mode 0 tints a MainActivity
 * FrameLayout and mode 1 rings an AvatarView. Mode 2 restyles a SearchFieldView and its icon, and
 * hides the keyboard on focus loss. Any other mode recolors a Button's background and text.
 */
package app.handlers;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import app.player.AvatarView;
import app.player.SearchFieldView;
import app.player.UiStyles;
import it.obbemex.tv.MainActivity;

public final class FocusStyler implements View.OnFocusChangeListener {
    public final int mode;
    public final KeyEvent.Callback view;
    public final Object extra;

    public FocusStyler(KeyEvent.Callback view, Object extra, int mode) {
        this.mode = mode;
        this.view = view;
        this.extra = extra;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        int mode = this.mode;
        int noTint = -1;
        Object extra = this.extra;
        KeyEvent.Callback view = this.view;

        switch (mode) {
            case 0: {
                MainActivity activity = (MainActivity) view;
                FrameLayout layout = (FrameLayout) extra;
                // A fixed color is used when focused and 0 otherwise. The last argument stays 0 in
                // both cases.
                int color = hasFocus ? 1157627903 : 0;
                layout.setBackground(UiStyles.createRoundedBackground(activity, color, 0));
                break;
            }
            case 1: {
                AvatarView avatar = (AvatarView) view;
                Activity activityX = (Activity) extra;
                GradientDrawable drawable = new GradientDrawable();
                // The fill color is 0 and a stroke is added only on focus, so an unfocused avatar
                // has no ring.
                drawable.setShape(1);
                drawable.setColor(0);
                if (hasFocus) {
                    // The stroke width is 3 dp converted to pixels for this activity. It is drawn
                    // in noTint, which is still -1 at this point.
                    int stroke = UiStyles.dp(activityX, 3);
                    int focusColor = noTint;
                    drawable.setStroke(stroke, focusColor);
                }
                // Set as the foreground, so the ring is drawn over the avatar's content.
                avatar.setForeground(drawable);
                break;
            }
            case 2: {
                SearchFieldView searchView = (SearchFieldView) view;
                Drawable iconDrawable = (Drawable) extra;

                Drawable background = searchView.makeBackground(hasFocus);
                searchView.field.setBackground(background);

                if (!hasFocus) {
                    noTint = UiStyles.colorMuted;
                }
                // The icon tint is -1 while focused and colorMuted otherwise.
                iconDrawable.setTint(noTint);

                if (!hasFocus) {
                    // The keyboard is hidden only when the field has lost focus.
                    searchView.hideKeyboard();
                }
                break;
            }
            default: {
                Button button = (Button) view;
                Activity activityX = (Activity) extra;
                // Focused buttons get background -1 and text colorBackground. Unfocused buttons
                // get background 0 and text colorMuted.
                int bgColor = hasFocus ? noTint : 0;
                button.setBackground(UiStyles.createRoundedBackground(activityX, bgColor, 0));
                int textColor = hasFocus ? UiStyles.colorBackground : UiStyles.colorMuted;
                button.setTextColor(textColor);
                break;
            }
        }
    }
}
