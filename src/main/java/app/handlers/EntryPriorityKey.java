/*
 * Maps an object to an int sort key chosen by the field code, for use with
 * Comparator.comparingInt. Codes 0 and 5 give the item's season. Codes 1, 2, 6 and 7 give its
 * episode number. Code 3 reads display_priority from a JSON object and falls back to 10000 when it
 * is absent. Any unlisted code evaluates an Evaluator.
 */
package app.handlers;


import java.util.Locale;
import java.util.function.ToIntFunction;

import app.model.MediaItem;

import org.json.JSONObject;

import app.eval.Evaluator;

public final class EntryPriorityKey implements ToIntFunction {

  public final int field;

  public EntryPriorityKey(final int field) {
    this.field = field;
  }

  @Override
  public final int applyAsInt(Object value) {
    switch (field) {
      case 0: {
        MediaItem item = (MediaItem)value;
        return item.meta.season;
      }
      case 1: {
        MediaItem item = (MediaItem)value;
        return item.meta.episode;
      }
      case 2: {
        MediaItem item = (MediaItem)value;
        return item.meta.episode;
      }
      case 3: {
        JSONObject object = (JSONObject)value;
        return object.optInt("display_priority", 10000);
      }
      case 4: {
        MediaItem item = (MediaItem)value;
        // Titles containing the word give 0 and all others give 1, so in ascending order those
        // titles sort first. The match is case-insensitive because the title is lowercased with
        // Locale.ROOT.
        return !item.title.toLowerCase(Locale.ROOT).contains("mixdrop") ? 1 : 0;
      }
      case 5: {
        MediaItem item = (MediaItem)value;
        return item.meta.season;
      }
      case 6: {
        MediaItem item = (MediaItem)value;
        return item.meta.episode;
      }
      case 7: {
        MediaItem item = (MediaItem)value;
        return item.meta.episode;
      }
      default: {
        Evaluator evaluator = (Evaluator)value;
        return evaluator.evaluate();
      }
    }
  }
}
