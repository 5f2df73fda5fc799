package app.player;

import android.view.View;
import android.widget.PopupWindow;

/** Restituisce il focus alla vista indicata quando il popup si chiude. */
public final class FocusRestoreListener implements PopupWindow.OnDismissListener {
    
    public final View view;

    public FocusRestoreListener(View view) {
        this.view = view;
    }

    @Override
    public final void onDismiss() {
        // Does nothing if the view has left the window, since focus could not be given to it
        // there.
        if (!view.isAttachedToWindow()) {
            return;
        }
        view.requestFocus();
    }
}
