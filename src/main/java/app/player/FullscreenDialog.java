/*
 * A Dialog whose Escape key follows the cancelOnBack flag, plus the factory for the buttons
 * DialogBuilder places.
 */
package app.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.Button;

/** Dialogo che con il tasto Esc si annulla solo se annullabile. */
public final class FullscreenDialog extends Dialog {
    /**
     * DialogBuilder sets this to its cancelable value; when false, Escape is swallowed and the
     * dialog stays open.
     */
    public boolean cancelOnBack;
    
    public static Button createDialogButton(Context context, String text, boolean primary, Runnable callback) {
        Button button = UiStyles.createButton(context, text, callback);
        // Primary buttons are white with background-coloured text; others are dark grey with white
        // text. The same fill goes to StyledFocusChangeListener mode 0 as the colour restored on
        // focus loss.
        int backgroundColor = primary ? Color.WHITE : 0xFF27272E;
        int textColor = primary ? UiStyles.colorBackground : Color.WHITE;
        button.setTextColor(textColor);
        button.setBackground(UiStyles.createRoundedBackground(context, backgroundColor, 0));
        button.setOnFocusChangeListener(new StyledFocusChangeListener(button, primary, context, backgroundColor, 0));
        return button;
    }

    public FullscreenDialog(Context context) {
        super(context);
    }
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // All other keys, including Back, keep the default handling.
        if (keyCode != KeyEvent.KEYCODE_ESCAPE) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        if (this.cancelOnBack) {
            cancel();
        }
        // Escape is consumed either way, so it never reaches the default handling.
        return true;
    }
}
