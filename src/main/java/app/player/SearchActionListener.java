/*
 * Submits the search field's current text to a consumer when the keyboard reports Done or Search,
 * or when Enter is pressed down, while the search view is open.
 */
package app.player;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.function.Consumer;

public final class SearchActionListener implements TextView.OnEditorActionListener {
  public final SearchFieldView searchView;
  public final Consumer onSubmit;

  public SearchActionListener(SearchFieldView searchView, Consumer onSubmit) {
    this.searchView = searchView;
    this.onSubmit = onSubmit;
  }

  @Override
  public final boolean onEditorAction(
      TextView textView,
      int actionId,
      KeyEvent event) {
    // A null event is allowed: IME actions can arrive without a key event, so only the key-event
    // branch checks it.
    if (!searchView.closed
        && (actionId == EditorInfo.IME_ACTION_DONE
            || actionId == EditorInfo.IME_ACTION_SEARCH
            || (event != null
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN))) {
      String query = searchView.field.getText().toString();
      // Returning true consumes the action; any other action, or any action while closed, returns
      // false and is left to default handling.
      onSubmit.accept(query);
      return true;
    }
    return false;
  }
}
