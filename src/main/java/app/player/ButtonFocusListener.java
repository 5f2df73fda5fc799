/*
 * Restyles a button as it gains or loses focus. The text is white while focused or when alternate
 * is set, muted grey otherwise.
 */
package app.player;

import android.view.View;
import android.widget.Button;

import it.obbemex.tv.MainActivity;

/** Applica lo stato di focus del pulsante alternativo. */
public final class ButtonFocusListener implements View.OnFocusChangeListener {
    public final Button button;
    public final boolean alternate;
    public final MainActivity activity;

    public ButtonFocusListener(Button button, boolean alternate, MainActivity activity) {
        this.button = button;
        this.alternate = alternate;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        boolean selected = hasFocus || alternate;
        button.setTextColor(selected ? android.graphics.Color.WHITE : UiStyles.colorMuted);
        // alternate goes to createRoundedLayer as its selected flag, so an alternate button keeps
        // its white bottom bar whether or not it has focus.
        button.setBackground(UiStyles.createRoundedLayer(activity, alternate, hasFocus));
    }
}
