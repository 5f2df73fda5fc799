/*
 * Steers D-pad keys on the home hero area. Left and right cycle MainActivity.heroIndex through
 * items. Up jumps to the view tagged nav:Home, and down moves focus to nextButton. Up and down are
 * always consumed, left and right whenever there is more than one item.
 */
package app.handlers;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import it.obbemex.tv.MainActivity;

import java.util.List;

public final class NavKeyListener implements View.OnKeyListener {
    public final MainActivity activity;
    public final List items;
    public final ImageButton nextButton;

    public NavKeyListener(MainActivity activity, List items, ImageButton nextButton) {
        this.activity = activity;
        this.items = items;
        this.nextButton = nextButton;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        MainActivity activity = this.activity;
        // With one item or none, left and right fall through and return false.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            List items = this.items;
            if (items.size() > 1) {
                // Only the first ACTION_DOWN moves the hero. Repeats and ACTION_UP are still
                // consumed, so holding a key advances just one step.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    int delta = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1;
                    // floorMod wraps in both directions. With 3 items, index 0 minus 1 gives 2,
                    // and index 2 plus 1 gives 0.
                    activity.heroIndex = Math.floorMod(activity.heroIndex + delta, items.size());
                    activity.refreshHero();
                    return true;
                }
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                View home = activity.getWindow().getDecorView().findViewWithTag("nav:Home");
                if (home != null) {
                    home.requestFocus();
                    return true;
                }
            }
            // Up is consumed even when no Home view is found, so focus does not move.
            return true;
        }
        // Anything other than KEYCODE_DPAD_DOWN goes back to default handling.
        if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            this.nextButton.requestFocus();
        }
        return true;
    }
}
