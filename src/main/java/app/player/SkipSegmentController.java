/*
 * Shows a single overlay button that offers to skip an intro, recap or credits segment, or to go
 * to the next episode, while a film or episode plays. The constructor builds a lookup request from
 * the media's external id and adds the button to the root layout. Each update call checks the
 * player and, once per media duration, starts a background metadata fetch whose results arrive
 * through SegmentCallback. It then chooses the segment at the current position and sets the
 * button's label. Reset clears all of this state, drops pending handler callbacks and bumps the
 * generation counter.
 */
package app.player;

import app.handlers.MediaRequest;
import app.proxy.HttpSettings;
import app.proxy.MetadataTask;
import app.proxy.StreamParser;
import app.proxy.TimedValue;
import app.tasks.ActionRunnable;
import app.tasks.DeferredTask;
import app.tasks.StringFormatter;

import app.model.EpisodeMeta;
import app.model.MediaItem;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public final class SkipSegmentController {
  public final Activity activity;
  public final PlaybackControls controls;
  public final MediaRequest query;
  public final Button skipButton;
  public final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Segments supplied by the most recent fetch; empty until a result arrives and again after reset
   * or a retry.
   */
  public List segments = Collections.emptyList();
  public boolean active;
  /**
   * Passed to each SegmentCallback as the generation current when its request started; reset and
   * retries both increment it.
   */
  public int generation;
  /**
   * Duration that the pending or finished fetch was made for; -1 means no fetch has started yet.
   */
  public long requestedPosition = -1;
  public int retryCount;
  public long lastPosition = -1;
  public long lastRetryTime;
  public final ActionRunnable timerRunnable =
      new ActionRunnable(
          this,
          19);

  public SkipSegmentController(
      Activity activity,
      FrameLayout root,
      MediaItem media,
      PlaybackControls controls) {
    this.activity = activity;
    this.controls = controls;
    MediaRequest request = null;
    if (media != null) {
      EpisodeMeta meta = media.meta;
      String type;
      if ("episode".equals(meta.type)) {
        type = "tv";
      } else {
        type = !"movie".equals(meta.type) ? "" : "movie";
      }
      // Series lookups need a valid season and episode number.
      if (!type.isEmpty() && (!type.equals("tv") || meta.season >= 0 && meta.episode > 0)) {
        String id = meta.externalId;
        String prefix = StringFormatter.concat("tmdb:", type, ":");
        // Example: "tmdb:tv:1234" gives id "1234"; ids with a leading zero or more than ten digits
        // fall through to the IMDb pattern, where "imdb:tt0123" gives "tt0123".
        if (id.startsWith(prefix) && id.substring(prefix.length()).matches("[1-9][0-9]{0,9}")) {
          request = new MediaRequest("tmdb_id", id.substring(prefix.length()), type, meta.season, meta.episode);
        } else if (id.matches("imdb:tt[0-9]{1,12}")) {
          request = new MediaRequest("imdb_id", id.substring(5), type, meta.season, meta.episode);
        }
      }
    }
    query = request;
    skipButton = UiStyles.createButton(
            activity,
            "Salta intro",
            new DeferredTask(
                this,
                12));
    skipButton.setTag("player:skip-segment");
    skipButton.setVisibility(
        View.GONE);
    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, UiStyles.dp(activity, 44), Gravity.BOTTOM | Gravity.RIGHT);
    params.rightMargin = UiStyles.dp(activity, 32);
    params.bottomMargin = UiStyles.dp(activity, 155);
    root.addView(skipButton, params);
  }

  public final void hideSkipButton() {
    // If the button holds focus when it is hidden, playback is paused first.
    if (skipButton.hasFocus()) {
      controls.pause();
    }
    skipButton.setVisibility(View.GONE);
  }

  public final void reset() {
    active = false;
    generation++;
    handler.removeCallbacksAndMessages(null);
    requestedPosition = -1;
    retryCount = 0;
    lastPosition = -1;
    segments = Collections.emptyList();
    hideSkipButton();
  }

  public final void update() {
    if (!active) {
      return;
    }
    if (activity.isFinishing()
        || activity.isDestroyed()) {
      return;
    }
    long duration = controls.getDuration();
    // Durations outside 300000 to 21600000 get no button at all.
    if (!controls.isPlaying() || duration < 300000 || duration > 21600000) {
      hideSkipButton();
      return;
    }
    if (controls.isReady()
        && StreamParser.isWatchedToEnd(
            controls.position(),
            duration)) {
      skipButton.setText("Prossimo episodio");
      skipButton.setContentDescription("Prossimo episodio");
      skipButton.setVisibility(View.VISIBLE);
      return;
    }
    MediaRequest query = this.query;
    if (query == null) {
      hideSkipButton();
      return;
    }
    // Tolerance is min(2000, duration/200): a duration of 300000 allows 1500, and 600000 allows
    // 2000. A larger change means the fetch was made for a different duration.
    if (requestedPosition > 0
        && Math.abs(duration - requestedPosition)
            > Math.min(2000, duration / 200)) {
      if (retryCount >= 2) {
        hideSkipButton();
        return;
      }
      // lastPosition stores the changed duration, so the 2000 wait restarts whenever the duration
      // changes again.
      if (lastPosition != duration) {
        lastPosition = duration;
        lastRetryTime = SystemClock.elapsedRealtime();
      }
      if (SystemClock.elapsedRealtime()
              - lastRetryTime
          < 2000) {
        hideSkipButton();
        return;
      }
      // Discarding the old request and bumping the generation lets a new fetch start below; after
      // two retries the button stays hidden.
      retryCount++;
      generation++;
      requestedPosition = -1;
      segments = Collections.emptyList();
    } else {
      lastPosition = -1;
    }
    if (requestedPosition < 0) {
      requestedPosition = duration;
      int requestGeneration = generation;
      SegmentCallback responseHandler =
          new SegmentCallback(
              new WeakReference<>(this),
              requestGeneration,
              0);
      try {
        HttpSettings.executor
            .execute(
                new MetadataTask(query, duration, responseHandler));
      } catch (RejectedExecutionException e) {
        // If the executor rejects the task, an empty result is delivered at once, so the
        // controller behaves as if no segments were found.
        responseHandler.onResult(
            Collections
                .emptyList());
      }
    }
    // After a retry this passes at once, because requestedPosition has just been set to the
    // current duration.
    if (Math.abs(duration - requestedPosition)
        > Math.min(2000, duration / 200)) {
      hideSkipButton();
      return;
    }
    TimedValue segment =
        StreamParser.findSegmentAt(
            segments,
            controls.position(),
            duration);
    if (segment == null) {
      hideSkipButton();
      return;
    }
    String label;
    // The credits segment reads "Prossimo episodio" only when controls report ready; otherwise it
    // falls through to the credits label, as any unknown name does.
    if ("credits".equals(
            segment.name)
        && controls.isReady()) {
      label = "Prossimo episodio";
    } else if ("intro".equals(
        segment.name)) {
      label = "Salta intro";
    } else if ("recap".equals(
        segment.name)) {
      label = "Salta riassunto";
    } else {
      label = "Salta titoli di coda";
    }
    skipButton.setText(label);
    skipButton.setContentDescription(
        label);
    skipButton.setVisibility(
        View.VISIBLE);
  }

}
