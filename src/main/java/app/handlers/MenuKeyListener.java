/*
 * Opens the item menu when the menu key is pressed on a card. Other keys return false so the view
 * handles them as usual. Every menu-key event is consumed, but the menu opens only on the first
 * key-down, not on repeats or the key-up.
 */
package app.handlers;

import android.view.KeyEvent;
import android.view.View;

import app.model.MediaItem;

import it.obbemex.tv.MainActivity;

public final class MenuKeyListener implements View.OnKeyListener {

  public final MainActivity activity;
  public final MediaItem entry;

  public MenuKeyListener(MainActivity activity, MediaItem entry) {
    this.activity = activity;
    this.entry = entry;
  }

  @Override
  public final boolean onKey(View v, int keyCode, KeyEvent event) {
    MainActivity activity = this.activity;
    if (keyCode != KeyEvent.KEYCODE_MENU) {
      return false;
    }
    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
      activity.showItemMenu(entry);
    }
    return true;
  }
}
