/*
 * Restyles a view as it gains or loses focus by rebuilding its rounded background with the stored
 * style and raising it while focused.
 */
package app.handlers;

import android.content.Context;
import android.view.View;

import app.player.UiStyles;

public final class FocusBackgroundListener implements View.OnFocusChangeListener {
    public final int style;
    public FocusBackgroundListener(int style) {
        this.style = style;
    }
    @Override
    public final void onFocusChange(View view, boolean v) {
        Context context = view.getContext();
        // Passes -1 when focused and 0 otherwise. Elevation goes to 10 dp on focus and back to 0
        // on blur.
        view.setBackground(UiStyles.createRoundedBackground(
                context,
                style,
                v ? -1 : 0));
        view.setElevation(UiStyles.dp(
                context,
                v ? 10 : 0));
    }
}
