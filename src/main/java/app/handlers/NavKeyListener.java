package app.handlers;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import it.obbemex.tv.MainActivity;

import java.util.List;

/**
 * D-pad handling for the hero area: left/right cycle the hero, up jumps to the Home tab and down
 * moves to `nextButton`.
 */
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
        // 21 and 22 are KEYCODE_DPAD_LEFT and RIGHT. With one item or none they fall through and
        // return false.
        if (keyCode == 21 || keyCode == 22) {
            List items = this.items;
            if (items.size() > 1) {
                // Only the first ACTION_DOWN advances, and repeats are still consumed. floorMod
                // wraps both ways: index 0, delta -1, 3 items gives 2.
                if (event.getAction() == 0 && event.getRepeatCount() == 0) {
                    int delta = keyCode == 22 ? 1 : -1;
                    activity.heroIndex = Math.floorMod(activity.heroIndex + delta, items.size());
                    activity.refreshHero();
                    return true;
                }
                return true;
            }
        }
        // KEYCODE_DPAD_UP is always consumed, even when no view tagged "nav:Home" exists.
        if (keyCode == 19) {
            if (event.getAction() == 0) {
                View home = activity.getWindow().getDecorView().findViewWithTag("nav:Home");
                if (home != null) {
                    home.requestFocus();
                    return true;
                }
            }
            return true;
        }
        // Anything other than KEYCODE_DPAD_DOWN (20) goes back to default handling.
        if (keyCode != 20) {
            return false;
        }
        if (event.getAction() == 0) {
            this.nextButton.requestFocus();
        }
        return true;
    }
}
