package app.player;

import android.view.KeyEvent;
import android.widget.TextView;

import java.util.function.Consumer;

/**
 * Submits the search text when the keyboard action or Enter is used, unless the search field is
 * closed.
 */
public final class SearchActionListener implements TextView.OnEditorActionListener {
  public final SearchFieldView editText;
  public final Consumer onSubmit;

  public SearchActionListener(SearchFieldView searchView, Consumer onSubmit) {
    editText = searchView;
    this.onSubmit = onSubmit;
  }

  @Override
  public final boolean onEditorAction(
      TextView textView,
      int actionId,
      KeyEvent event) {
    SearchFieldView searchView = editText;
    if (!searchView.closed
        && (actionId == 6
            || actionId == 3
            || (event != null
                && event.getKeyCode() == 66
                && event.getAction() == 0))) {
      String query = searchView.field.getText().toString();
      onSubmit.accept(query);
      return true;
    }
    return false;
  }
}
