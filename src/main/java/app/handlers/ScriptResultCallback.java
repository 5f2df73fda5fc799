/*
 * Receives results of JavaScript evaluated in a WebView and drives two polling loops. Mode 0 waits
 * for the source player: a result of "true" reveals the video and sets the title, and anything
 * else retries after 600 ms. Every other mode checks the stream activity, then either shows an
 * error or reposts its polling action after 1.5 s.
 */
package app.handlers;

import android.webkit.ValueCallback;

import app.tasks.ActionRunnable;

import it.obbemex.tv.SourcePlayerActivity;
import it.obbemex.tv.ToastflixActivity;

import org.json.JSONArray;

public final class ScriptResultCallback<C> implements ValueCallback<C> {

  public final Object target;

  public final int mode;

  public ScriptResultCallback(final Object target, final int mode) {
    this.mode = mode;
    this.target = target;
  }

  @Override
  public final void onReceiveValue(C result) {
    switch (mode) {
      // Reveals the player only after the provider exposes a controllable video element.
      case 0: {
        var activity = (SourcePlayerActivity)target;
        String ready = (String)result;
        // A result that arrives after the activity is destroyed is ignored, which also ends the
        // retry loop.
        if (activity.destroyed) {
          return;
        }
        // evaluateJavascript returns JSON text, so a boolean true arrives as the string "true".
        if ("true".equals(ready)) {
          activity.revealVideo();
          activity.titleLabel.setText(
              activity.getIntent().getStringExtra("title") == null ? "Player della fonte" : activity.getIntent().getStringExtra("title")
          );
        } else {
          activity.webView.postDelayed(new PlayerActionRunnable(activity, 9), 600);
        }
        break;
      }
      // A non-empty script result means the stream could not be resolved; otherwise poll again.
      default: {
        ActionRunnable action = ((ActionRunnable)target);
        var value = (String) result;
        ToastflixActivity activity = (ToastflixActivity)action.activity;
        // Polling stops once the WebView is gone, the activity has finished, or a stream has been
        // found.
        if (activity.webView == null || activity.finished || activity.stream != null) {
          return;
        }
        try {
          // Wrapping the raw JSON in brackets lets JSONArray unquote a string result, so "\"\""
          // becomes empty text. A parse failure falls through to polling again.
          var body = new JSONArray("[" + value + "]").optString(0).trim();
          if (!body.isEmpty()) {
            activity.showError("ToastFlix non ha risolto questo flusso. Prova un\u2019altra qualit\u00e0 o riprova pi\u00f9 tardi.");
            return;
          }
        } catch (Exception ignored) {
        }
        activity.handler.postDelayed(action, 1500);
        break;
      }
    }
  }
}
