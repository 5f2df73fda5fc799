/*
 * Restyles a view on focus change according to mode: 0 for dialog buttons, 1 for icon
 * ImageButtons, and any other value for option buttons. It styles the stored view, not the view
 * argument; modes 0 and 2 cast it to Button and mode 1 to ImageButton. Each mode's unfocused
 * result matches what FullscreenDialog or UiStyles drew when creating the view.
 */
package app.player;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import it.obbemex.tv.MainActivity;

/**
 * Aggiorna colori e sfondo dei pulsanti e delle opzioni al cambio di focus.
 */
public final class StyledFocusChangeListener implements View.OnFocusChangeListener {
    public final int mode;
    public final View view;
    public final boolean selected;
    public final Context context;
    /**
     * The fill colour restored when focus is lost.
     */
    public final int color;

    public StyledFocusChangeListener(View view, boolean selected, Context context, int color, int mode) {
        this.mode = mode;
        this.view = view;
        this.selected = selected;
        this.context = context;
        this.color = color;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (mode) {
            case 0: {
                int backgroundColor = -1;
                Button button = (Button) this.view;
                // Text flips with focus. A primary (selected) button shows white text when focused
                // and dark text when not; other buttons do the reverse.
                int textColor = (hasFocus ? !selected : selected) ? UiStyles.colorBackground : Color.WHITE;

                button.setTextColor(textColor);
                // -1 is 0xFFFFFFFF, white, so a focused non-primary button turns white and a
                // focused primary one turns accent red. Any unfocused button returns to color.
                if (hasFocus) {
                    if (selected) {
                        backgroundColor = UiStyles.colorAccent;
                    }
                } else {
                    backgroundColor = color;
                }
                button.setBackground(UiStyles.createRoundedBackground(this.context, backgroundColor, 0));
                return;
            }
            case 1: {
                ImageButton imageButton = (ImageButton) this.view;
                // Focused icons get a white fill and dark tint. Unfocused ones return to color,
                // tinted white if selected and muted grey if not.
                imageButton.setImageTintList(ColorStateList.valueOf(hasFocus ? UiStyles.colorBackground : selected ? Color.WHITE : UiStyles.colorMuted));
                imageButton.setBackground(UiStyles.createRoundedBackground(this.context, !hasFocus ? color : Color.WHITE, 0));
                return;
            }
            default: {
                Button button = (Button) this.view;
                button.setTextColor(hasFocus ? UiStyles.colorBackground : Color.WHITE);
                // Unfocused option buttons keep an accent border when selected and a grey one
                // otherwise. Focused ones get a white fill and border.
                int strokeColor = !hasFocus ? selected ? UiStyles.colorAccent : 0xFF44444C : Color.WHITE;
                button.setBackground(UiStyles.createRoundedBackground(this.context, hasFocus ? Color.WHITE : color, strokeColor));
                return;
            }
        }
    }

    /**
     * Constructor used by UiStyles.createOptionButton; it always selects mode 2.
     */
    public StyledFocusChangeListener(Button button, MainActivity activity, int color, boolean selected) {
        this.mode = 2;
        this.view = button;
        this.context = activity;
        this.color = color;
        this.selected = selected;
    }
}
