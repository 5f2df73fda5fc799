/*
 * Restyles a button on focus change according to mode. Mode 0 matches the default look from
 * UiStyles.createButton; any other mode is a white button that turns accent red while focused. The
 * background drawable is rebuilt on each change.
 */
package app.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;

/** Applica lo stile di focus ai pulsanti. */
public final class StyledFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final Button button;
    public final Context context;

    public StyledFocusListener(Button button, Context context, int mode) {
        this.mode = mode;
        this.button = button;
        this.context = context;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (mode) {
            case 0: {
                // Focused means a white fill, dark text and 6dp elevation. Unfocused means the
                // surface fill, white text and no elevation, which is the state createButton draws
                // first.
                int backgroundColor = hasFocus ? Color.WHITE : UiStyles.colorSurface;
                GradientDrawable background = UiStyles.createRoundedBackground(context, backgroundColor, 0);
                button.setBackground(background);
                button.setTextColor(hasFocus ? UiStyles.colorBackground : Color.WHITE);
                button.setElevation(UiStyles.dp(context, hasFocus ? 6 : 0));
                return;
            }
            default: {
                int backgroundColor = hasFocus ? UiStyles.colorAccent : Color.WHITE;
                GradientDrawable background = UiStyles.createRoundedBackground(context, backgroundColor, 0);
                button.setBackground(background);
                // Text is dark on the white fill and white on the accent fill.
                button.setTextColor(!hasFocus ? UiStyles.colorBackground : Color.WHITE);
                return;
            }
        }
    }
}
