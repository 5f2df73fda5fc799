/*
 * Handles focus changes on a catalog card. It toggles the card's highlight and animates the card
 * to 1.025 scale on focus and back to 1.0 on blur, each over 140 ms. When the focused card's entry
 * sits near the end of a filtered catalog section, it also asks the activity to run action 22.
 */
package app.handlers;

import android.view.View;
import android.widget.LinearLayout;

import app.player.MediaCardView;

import it.obbemex.tv.MainActivity;

import app.model.MediaItem;

public final class CardFocusListener implements View.OnFocusChangeListener {

  public final LinearLayout card;
  public final MediaItem entry;
  public final MediaCardView focusHelper;
  public final MainActivity activity;

  public CardFocusListener(MainActivity activity, MediaCardView focusHelper, LinearLayout card, MediaItem entry) {
    this.activity = activity;
    this.focusHelper = focusHelper;
    this.card = card;
    this.entry = entry;
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus) {
    focusHelper.setFocusHighlight(hasFocus);

    card.animate().scaleX(hasFocus ? 1.025F : 1.0F).scaleY(hasFocus ? 1.025F : 1.0F).setDuration(140L).start();
    if (hasFocus) {
      MainActivity activity = ((MainActivity)this.activity);
      PageState section = activity.catalogSection;
      // Near the end of the list: load more entries.
      if (section != null && section.filter != null
          && section.entries.indexOf(entry) >= activity.catalogSection.entries.size() - 8) {
        // Posting runs the action after this focus callback returns. With 40 entries, indexes 32
        // to 39 trigger it. In a section of 8 entries or fewer, every card triggers it.
        card.post(new MainActivityAction(activity, 22));
      }
    }
  }
}
