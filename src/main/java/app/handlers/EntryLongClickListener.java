/*
 * Opens the item menu for its bound entry on a long press. It returns true, so the long click is
 * consumed and no ordinary click follows it.
 */
package app.handlers;

import android.view.View;

import app.model.MediaItem;

import it.obbemex.tv.MainActivity;

public final class EntryLongClickListener implements View.OnLongClickListener {

  public final MediaItem entry;
  public final MainActivity activity;

  public EntryLongClickListener(MainActivity activity, MediaItem entry) {
    this.activity = activity;
    this.entry = entry;
  }

  @Override
  public final boolean onLongClick(View v) {
    activity.showItemMenu(entry);
    return true;
  }
}
