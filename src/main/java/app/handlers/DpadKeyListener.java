/*
 * Handles D-pad keys for four kinds of views, casting the callback by action index: the main
 * screen, the source player, a media3 time bar, and any other index a search field. Returning true
 * consumes the key, and false leaves it to the view's normal handling. Where a key is handled,
 * both its down and up events are consumed, so the default focus move never runs for only half of
 * the press.
 */
package app.handlers;

import android.view.KeyEvent;
import android.view.View;

import androidx.media3.ui.DefaultTimeBar;

import app.state.AppState;
import app.player.SearchFieldView;

import it.obbemex.tv.MainActivity;
import it.obbemex.tv.SourcePlayerActivity;

import java.util.ArrayList;

/** D-pad key listeners, selected by index. */
public final class DpadKeyListener implements View.OnKeyListener {
    public final int action;
    public final KeyEvent.Callback callback;
    public DpadKeyListener(KeyEvent.Callback callback, int action) { this.action = action; this.callback = callback; }
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
            switch (action) {
            case 0: {
                MainActivity activity = (MainActivity) callback;
                // Only D-pad down is taken: on press, focus goes to the first forward focusable
                // inside the content, and the release is consumed as well.
                if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) return false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    ArrayList<View> items = new ArrayList<>();
                    activity.content.addFocusables(items, View.FOCUS_FORWARD);
                    if (!items.isEmpty()) items.get(0).requestFocus();
                }
                return true;
            }
            case 1: {
                SourcePlayerActivity activity = (SourcePlayerActivity) callback;
                if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) return false;
                // Left and right, both press and release, go to the activity's seek handling and
                // are consumed.
                activity.handleSeekKey(event);
                return true;
            }
            case 2: {
                DefaultTimeBar timeBar = (DefaultTimeBar) callback;
                if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) return false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The first press counts as 0 ms held. On repeats, the time since the key went
                    // down sets the step, e.g. a repeat 1500 ms after the press asks
                    // seekIncrement(1500).
                    long heldMs = event.getRepeatCount() == 0 ? 0
                            : Math.max(0, event.getEventTime() - event.getDownTime());
                    timeBar.setKeyTimeIncrement(AppState.seekIncrement(heldMs));
                } else if (event.getAction() == KeyEvent.ACTION_UP)
                    timeBar.setKeyTimeIncrement(10_000);
                // Returning false lets the time bar still handle the key, now using the step set
                // above.
                return false;
            }
            default: {
                SearchFieldView activity = (SearchFieldView) callback;
                View search = activity.field;
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    // Center focuses the field only on key release, while the press is still
                    // consumed.
                    if (event.getAction() == KeyEvent.ACTION_UP) activity.requestFieldFocus();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Looks for the next view below or above the field. When there is none, or the
                    // search lands on the field itself, the key falls through to false.
                    View target = search.focusSearch(
                            keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : View.FOCUS_UP);
                    if (target != null && target != search) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // The keyboard is hidden before focus moves, so it does not stay over
                            // the new target.
                            activity.hideKeyboard();
                            target.requestFocus();
                        }
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
