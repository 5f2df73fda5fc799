/*
 * Hosts a streaming-site page inside a WebView and puts a TV remote-friendly overlay over it, with
 * a top bar, a seek bar, transport buttons and a free-moving pointer. onCreate checks the page and
 * embed URLs against fixed host and path patterns, then builds the views and loads the page either
 * directly or through a background resolution task. When the WebView supports message listeners,
 * an injected script in a few allowed origins reports player state, and sendCommand posts JSON
 * commands back. Without that bridge, synthetic taps stand in. dispatchKeyEvent routes every
 * remote key into seeking, pointer movement or control toggling. Playback progress is saved to
 * history with throttling and end-of-episode detection.
 */
package it.obbemex.tv;

import app.worker.TaskRunnable;

import app.handlers.DialogChoiceListener;
import app.handlers.DpadKeyListener;
import app.handlers.EpisodeQueues;
import app.handlers.PlayerActionRunnable;
import app.handlers.ScriptResultCallback;
import app.handlers.SourceSeekBarListener;
import app.handlers.SourceChromeClient;
import app.handlers.SourceWebViewClient;
import app.handlers.ValueConsumer;
import app.handlers.FocusDispatcher;

import app.proxy.WebProxy;
import app.proxy.DataStore;
import app.proxy.HostGroups;
import app.proxy.SiteResolver;
import app.proxy.StreamParser;
import app.proxy.SourceLoadTask;

import app.player.UiStyles;
import app.player.DialogBuilder;
import app.player.FullscreenDialog;
import app.player.NextEpisodeController;
import app.player.PlaybackButton;
import app.player.SkipSegmentController;

import app.util.StreamUtils;

import webcompat.ScriptInjector;
import webcompat.FeatureFlags;

import webglue.BridgeHolder;
import webglue.MessageListenerAdapter;
import webglue.SupportChecker;
import webglue.WebViewProviderFactory;

import app.state.AppState;

import app.model.MediaItem;

import app.web.WebMessageHandler;

import callbacks.ControllerCallback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.ButtonDrawing;
import widgets.ListenerInvocationHandler;

public final class SourcePlayerActivity extends Activity {
  /**
   * Lower bound used for clamping times and for checking that reported positions and durations are
   * valid; durations must be strictly above it.
   */
  private static final double DEFAULT_POSITION = 0.0;
  private static final String EXTRA_EPISODE = "episode";
  private static final String EXTRA_EPISODE_QUEUE = "episodeQueue";
  private static final String EXTRA_PAGE = "page";
  private static final String EXTRA_REFERRER = "referrer";
  private static final String EXTRA_RESTART = "restart";
  private static final String EXTRA_TITLE = "title";
  private static final String EXTRA_VIDEO = "video";
  private static final String JSON_KEY_POSITION = "position";
  private static final String LOG_TAG = "ObbeMex";
  /**
   * Sentinel for pendingSeek meaning no resume seek is waiting to be confirmed; any value at or
   * above zero counts as a pending target.
   */
  private static final double PREF_VALUE = -1;
  private static final String TARGET_HOST = "www.animesaturn.net";
  private static final String TWO_DOT_ADDRESS = "animesaturn.net";
  private static final String VIDEO_HOST = "v.vidxgo.co";
  public static final int initialFlag = 0;
  /**
   * Set when a center press opened the controls, so the rest of that press is swallowed instead of
   * activating the newly focused button.
   */
  public boolean centerKeyDown;
  public SkipSegmentController controller;
  public boolean controlsPinned;
  public double duration;
  public PlaybackButton playButton;
  public double seekPosition;
  public boolean seeking;
  public SeekBar seekBar;
  /**
   * While true, seekBy keeps adding to the current seekPosition instead of restarting from the
   * last reported position.
   */
  public boolean seekLocked;
  public long lastProgressUpdate;
  public long lastSeekTime;
  public long savedPosition;
  /**
   * Key code currently held for seeking, or -1 when none; every event for that key is routed to
   * handleSeekKey.
   */
  public int pressedKeyCode = -1;
  public DataStore history;
  public TextView titleLabel;
  public TextView loadingLabel;
  public View pointerView;
  public TextView hintLabel;
  public FrameLayout videoContainer;
  public View customView;
  public WebChromeClient.CustomViewCallback customViewCallback;
  public boolean pointerMode;
  /**
   * Pointer coordinates are fractions of the WebView size, kept within 0.01 to 0.99 by
   * dispatchKeyEvent.
   */
  public float pointerX = 0.5f;
  public float pointerY = 0.5f;
  /**
   * Target of the last resumeAt call in seconds; saveHistory refuses to save until the page
   * reports a position within 2 seconds of it.
   */
  public double pendingSeek = PREF_VALUE;
  public TextView statusLabel;
  public TextView timeLabel;
  public LinearLayout bottomBar;
  /**
   * True while a saved position of at least 5 seconds may still be offered for resuming;
   * saveHistory does nothing while it is set, so the old position is not overwritten before the
   * user chooses.
   */
  public boolean resumePrompt;
  public String pageHost;
  public String episodeUrl;
  public MediaItem item;
  public long lastHistorySave;
  public boolean hasPlayed;
  public boolean historySaved;
  public final PlayerActionRunnable seekCommitter = new PlayerActionRunnable(this, 0);
  public boolean resumeDone;
  public boolean seekDone;
  public boolean finished;
  public boolean destroyed;
  public boolean ready;
  public WebView webView;
  public int injectAttempts;
  /**
   * Time of the last bridge activity, from elapsedRealtime; the bridge is treated as live only
   * while this is under 4 seconds old.
   */
  public long chromeCommandTime;
  public BridgeHolder webMessenger;
  public boolean resumed;
  public NextEpisodeController queue;
  public boolean pendingLoad;
  public final AtomicInteger requestCounter = new AtomicInteger();
  public final Handler uiHandler = new Handler(Looper.getMainLooper());
  public final PlayerActionRunnable hideControlsTask = new PlayerActionRunnable(this, 8);
  public LinearLayout controlsBar;
  public FullscreenDialog dialog;
  public boolean resumeDismissed;
  public JSONArray sourceTracks = new JSONArray();
  public JSONArray audioTracks = new JSONArray();
  public JSONArray qualityTracks = new JSONArray();
  public JSONObject playerState = new JSONObject();
  /**
   * Key last pressed while the seek bar had focus and a skip controller existed; its events go to
   * default dispatch until its key-up.
   */
  public int lastDownKey = -1;
  public final WebProxy bridge = new WebProxy();

  /**
   * Negative input is clamped to zero, and NaN also yields zero through the long cast. Hours
   * appear only from 3600 seconds up, so 125 gives "2:05" and 3725 gives "1:02:05".
   */
  public static String formatTime(double seconds) {
    long totalSeconds = (long) Math.max(DEFAULT_POSITION, seconds);
    if (totalSeconds >= 3600) {
        return String.format(Locale.ROOT, "%d:%02d:%02d", totalSeconds / 3600,
                (totalSeconds / 60) % 60, totalSeconds % 60);
    }
    return String.format(Locale.ROOT, "%d:%02d", totalSeconds / 60, totalSeconds % 60);
}

  /**
   * Abandons any held-key seek: the pending seek commit is removed, not run. The 6-second hide
   * timer is re-armed only when the activity is resumed, the pointer is off, the controls are
   * visible and they are not pinned.
   */
  public final void cancelHideTimer() {
    pressedKeyCode = -1;
    seeking = false;
    uiHandler.removeCallbacks(seekCommitter);
    if (!resumed
            || pointerMode
            || controlsBar == null
            || controlsBar.getVisibility() != android.view.View.VISIBLE
            || controlsPinned) return;
    uiHandler.removeCallbacks(hideControlsTask);
    uiHandler.postDelayed(hideControlsTask, 6000L);
}

  /**
   * Accepts only lowercase "https" with no user info, no explicit port and no fragment. An
   * explicit ":443" is therefore rejected, because getPort returns 443 rather than -1.
   */
  public static boolean isSecureBaseUri(URI u) {
    return "https".equals(u.getScheme())
            && u.getUserInfo() == null
            && u.getPort() == -1
            && u.getFragment() == null;
}

  /**
   * Since && binds tighter than ||, both URLs must pass isSecureBaseUri, and then any one of three
   * host and path pairs is enough. Example for the first pair: page path "/show/12-title.html"
   * with episode path "/345" or "/345/6/7". A null or malformed URL throws inside URI.create and
   * yields false.
   */
  public static boolean isSupportedEmbed(String page, String episode) {
    try {
        URI p = URI.create(page);
        URI e = URI.create(episode);
        return isSecureBaseUri(p) && isSecureBaseUri(e)
                && (HostGroups.isAltaHost(p.getHost())
                        && p.getPath().matches("/[^/]+/[0-9]+-[^/]+\\.html")
                        && VIDEO_HOST.equals(e.getHost())
                        && e.getPath().matches("/[0-9]+(?:/[0-9]+/[0-9]+)?")
                        || (TARGET_HOST.equals(p.getHost())
                                        || TWO_DOT_ADDRESS.equals(p.getHost()))
                                && p.getPath().matches("/anime/[A-Za-z0-9_/-]+")
                                && "play.saturncdn.net".equals(e.getHost())
                                && e.getPath().matches("/embed/[0-9]+")
                        || StreamParser.sameMxdropFile(
                                page, episode));
    } catch (Exception ignored) {
        return false;
    }
}

  /**
   * Accepts pages without any embed. Movie paths take a positive number or "tt" id; tv paths need
   * id, season and a positive episode, for example "/tv/42/1/3/", where the trailing slash is
   * optional. A season of 0 passes, but an episode of 0 does not.
   */
  public static boolean isSupportedPage(String page) {
    try {
        URI uri = URI.create(page);
        if (isSecureBaseUri(uri)) {
            return "vixsrc.to".equals(uri.getHost())
                            && uri.getPath().matches(
                                    "/(?:movie/(?:[1-9][0-9]*|tt[0-9]+)|tv/(?:[1-9][0-9]*|tt[0-9]+)/[0-9]+/[1-9][0-9]*)/?")
                    || HostGroups.isStreamingUnity(uri.getHost())
                            && uri.getPath().matches("/it/watch/[0-9]+")
                    || HostGroups.isMaxstreamLink(page);
        }
    } catch (Exception ignored) {
    }
    return false;
}

  /**
   * Media autoplay is unlocked before the commands so that the play after the seek is not blocked.
   * Clearing resumePrompt lets saveHistory run again, while pendingSeek still holds saving until
   * the page confirms the new position.
   */
  public final void resumeAt(double pos) {
    if (webView != null) webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    pendingSeek = pos;
    resumePrompt = false;
    sendCommand("position", pos);
    sendCommand("play", 0);
}

  /**
   * Returns at once when no fullscreen view is shown.
   */
  public final void hideCustomView() {
    if (customView == null) return;
    videoContainer.removeView(customView);
    customView = null;
    webView.setVisibility(android.view.View.VISIBLE);
    // The field is cleared before the callback runs, so a nested call from inside
    // onCustomViewHidden finds nothing left to hide.
    WebChromeClient.CustomViewCallback callback = customViewCallback;
    customViewCallback = null;
    if (callback != null) callback.onCustomViewHidden();
    // Re-raises the pointer above the restored WebView so pointer mode keeps receiving keys.
    if (pointerMode) {
        pointerView.bringToFront();
        pointerView.requestFocus();
    }
}

  @Override
  public final boolean dispatchKeyEvent(KeyEvent event) {
    // Back handling runs before any player logic, so it applies even when the player UI failed to
    // build.
    if (StreamUtils.handleBackKey(this, event)) return true;
    int keyCode = event.getKeyCode();
    // Before the UI exists, for example when the WebView could not be created, keys get platform
    // handling only.
    if (controlsBar == null || webView == null) return super.dispatchKeyEvent(event);
    // Repeats and the key-up of a held seek key stay with handleSeekKey, whatever the current
    // focus or mode.
    if (pressedKeyCode == keyCode) {
        handleSeekKey(event);
        return true;
    }
    // Both the down repeats and the up of a center press that opened the controls are consumed, so
    // the focused play button is not also clicked.
    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && centerKeyDown) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            centerKeyDown = false;
            return true;
        }
        return true;
    } else if (lastDownKey == keyCode) {
        if (event.getAction() == KeyEvent.ACTION_UP) lastDownKey = -1;
        return super.dispatchKeyEvent(event);
    } else if (controller != null
            && seekBar.hasFocus()
            && (keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) lastDownKey = keyCode;
        return super.dispatchKeyEvent(event);
    } else if (!pointerMode
            && event.getAction() == KeyEvent.ACTION_DOWN
            && keyCode >= KeyEvent.KEYCODE_DPAD_UP
            && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER
            && controlsBar.getVisibility() == android.view.View.VISIBLE) {
        uiHandler.removeCallbacks(hideControlsTask);
        uiHandler.postDelayed(hideControlsTask, 6000L);
    }

    // In pointer mode every arrow and confirm key is consumed, so none reaches the page or the
    // overlay.
    if (pointerMode
            && (keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                // Only the first press taps; held confirm keys do not fire repeated clicks.
                if (event.getRepeatCount() == 0) tapAt(pointerX, pointerY);
            } else {
                // Movement speeds up after four repeats. From 0.5, one left press moves to 0.475,
                // while a long hold moves 0.045 per repeat, and both axes stop at the 0.01 and
                // 0.99 edges.
                float step = event.getRepeatCount() > 4 ? 0.045f : 0.025f;
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) pointerX -= step;
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) pointerX += step;
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) pointerY -= step;
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) pointerY += step;
                pointerX = Math.max(0.01f, Math.min(0.99f, pointerX));
                pointerY = Math.max(0.01f, Math.min(0.99f, pointerY));
                updatePointerPosition();
                Log.d(LOG_TAG, "SOURCE_POINTER " + pointerX + "," + pointerY);
            }
        }
        return true;
    }

    // Media fast-forward and rewind always seek. Left and right seek only while the overlay is
    // hidden; with the overlay shown they move focus instead.
    if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
            || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
            || !pointerMode
                    && controlsBar.getVisibility() != android.view.View.VISIBLE
                    && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                            || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
        // The first press of a hidden-overlay seek also reveals the controls and puts focus on the
        // seek bar, if it is enabled, so the progress stays visible.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0
                && !pointerMode
                && controlsBar.getVisibility() != android.view.View.VISIBLE) {
            showControls();
            if (seekBar.isEnabled()) seekBar.requestFocus();
        }
        handleSeekKey(event);
        return true;
    }

    // Menu always opens the controls. Up and down open them only while they are hidden, and this
    // path also leaves pointer mode.
    if (keyCode == KeyEvent.KEYCODE_MENU
            || (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                    && controlsBar.getVisibility() != android.view.View.VISIBLE) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            uiHandler.removeCallbacks(hideControlsTask);
            pointerMode = false;
            // Asks the page to show its own controls again, but only while the bridge is live;
            // otherwise no dialog is raised here.
            if (webMessenger != null
                    && android.os.SystemClock.elapsedRealtime() - chromeCommandTime < 4000L)
                sendCommand("chrome", 1);
            if (pointerView != null) pointerView.setVisibility(android.view.View.GONE);
            controlsBar.setVisibility(android.view.View.VISIBLE);
            bottomBar.setVisibility(android.view.View.VISIBLE);
            if (playButton != null) playButton.requestFocus();
            if (!controlsPinned) uiHandler.postDelayed(hideControlsTask, 6000L);
        }
        return true;
    }

    // Play/pause, or center with the controls hidden, shows the overlay and toggles playback in
    // the same press.
    if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
            || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    && controlsBar.getVisibility() != android.view.View.VISIBLE) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) centerKeyDown = true;
            showControls();
            toggleControls();
        }
        return true;
    }
    return super.dispatchKeyEvent(event);
}

  /**
   * Resume and restart need autoplay allowed, because they are not direct user gestures inside the
   * page.
   */
  public final void sendCommand(String action, double value) {
    if (webView != null && (action.equals("resume") || action.equals("restart")))
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    // The page bridge counts as alive only while it keeps reporting state.
    if (webMessenger != null
            && android.os.SystemClock.elapsedRealtime() - chromeCommandTime < 4000L) {
        // Only the field that matches the action is added. For example, sendCommand("audio", 2.0)
        // posts {"action":"audio","index":2}, and "chrome" with 1 posts enabled true.
        try {
            JSONObject message = new JSONObject().put("action", action);
            if ("seek".equals(action)) message.put("delta", value);
            if ("text".equals(action) || "audio".equals(action) || "quality".equals(action))
                message.put("index", (int) value);
            if ("chrome".equals(action)) message.put("enabled", value == 1);
            if ("position".equals(action)) message.put("position", value);
            if (!SupportChecker.webMessageListener.isSupportedByWebView())
                throw SupportChecker.unsupportedOperation();
            webMessenger.replyProxy.postMessage(message.toString());
        } catch (Exception exception) {
            webMessenger = null;
            titleLabel.setText("Player ricaricato. Attendi o usa Puntatore.");
        }
        return;
    }
    // Without a live bridge, the user is told to use the pointer instead of the command silently
    // doing nothing.
    DialogBuilder builder = new DialogBuilder(this);
    builder.title = "Comando non disponibile";
    builder.message =
            "Il player della fonte non espone ancora il video all’app. Usa Puntatore per i suoi controlli.";
    builder.setPositiveButton("OK", null);
    builder.show();
}

  /**
   * Nothing happens after the activity has finished.
   */
  public final void onPlayerMessage(JSONObject state) {
    if (finished) return;
    double duration = state.optDouble("duration", DEFAULT_POSITION);
    double position = state.optDouble("position", DEFAULT_POSITION);
    // Drops reports with a missing, infinite or non-positive duration, or a negative position, so
    // a live stream or a half-loaded player cannot affect history flags.
    if (!Double.isFinite(duration)
            || !Double.isFinite(position)
            || duration <= DEFAULT_POSITION
            || position < DEFAULT_POSITION) return;
    // A saved position in the last 5 seconds is not worth resuming: a saved 1,198,000 ms against a
    // 1200-second duration gives 1198 >= 1195, so the prompt is turned off.
    if (savedPosition / 1000.0 >= duration - 5) resumePrompt = false;
    boolean paused = state.optBoolean("paused", true);
    // Real playback past the first second enables history saving. If it is not at the end, the
    // saved-once flags are reset so that a later finish is recorded again, for example after a
    // rewind from the end.
    if (!paused && position >= 1) {
        hasPlayed = true;
        if (!state.optBoolean("ended")
                && !StreamParser.isWatchedToEnd((long) (position * 1000), (long) (duration * 1000))) {
            historySaved = false;
            seekDone = false;
        }
    }
}

  /**
   * Centers the pointer on its fractional position. With a 1920 px wide WebView, pointerX 0.5 and
   * a 44 px pointer, translationX is 960 - 22 = 938.
   */
  public final void updatePointerPosition() {
    if (pointerView == null || webView == null) return;
    pointerView.setTranslationX(
            webView.getWidth() * pointerX
                    - pointerView.getLayoutParams().width / 2f);
    pointerView.setTranslationY(
            webView.getHeight() * pointerY
                    - pointerView.getLayoutParams().height / 2f);
}

  /**
   * Retried through the script result callback. Calls 0 to 4 inject, while the sixth call, where
   * the counter is already 5, gives up and just reveals the WebView.
   */
  public final void injectPlayerFrame() {
    if (destroyed || webView == null || episodeUrl.isEmpty()) return;
    if (injectAttempts++ >= 5) {
        revealVideo();
        return;
    }
    // JSONObject.quote yields a quoted and escaped string literal, so the URL is inserted into the
    // script as data.
    String src = JSONObject.quote(episodeUrl);
    // Reloads the episode iframe sandboxed and stretches it over the whole page.
    webView.evaluateJavascript(
            "(function(){"
                    + "var expected="
                    + src
                    + ";"
                    + "var f=Array.from(document.querySelectorAll('iframe[src]'))"
                    + ".find(function(frame){return frame.src===expected;});"
                    + "if(!f)return false;"
                    + "if(f.dataset.obbemex)return true;"
                    + "var p=document.querySelector('.player-start');if(p)p.click();"
                    + "f.dataset.obbemex='1';"
                    + "f.setAttribute('sandbox','allow-scripts allow-same-origin allow-presentation');"
                    + "f.src="
                    + src
                    + ";"
                    + "document.body.appendChild(f);"
                    + "Array.from(document.body.children).forEach(function(e){if(e!==f)e.style.display='none';});"
                    + "document.documentElement.style.cssText='margin:0;padding:0;background:black;overflow:hidden';"
                    + "document.body.style.cssText='margin:0;padding:0;background:black;overflow:hidden';"
                    + "f.style.cssText='display:block;position:fixed;inset:0;border:0;width:100vw;height:100vh;z-index:2147483647';"
                    + "return true;"
                    + "})()",
            new ScriptResultCallback(this, 0));
}

  /**
   * Does nothing while the page is loading or the controls are pinned. Uses the bridge "toggle"
   * when it is live, and otherwise a synthetic tap at the center of the page.
   */
  public final void toggleControls() {
    if (webView == null || destroyed || pendingLoad || controlsPinned) return;
    webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    uiHandler.removeCallbacks(hideControlsTask);
    if (webMessenger != null
            && android.os.SystemClock.elapsedRealtime() - chromeCommandTime < 4000L)
        sendCommand("toggle", 0);
    else tapAt(0.5f, 0.5f);
    // A follow-up action runs 100 ms later, giving the page time to react to the toggle first.
    uiHandler.postDelayed(
            new PlayerActionRunnable(this, 5),
            100);
    uiHandler.postDelayed(hideControlsTask, 6000L);
}

  /**
   * The WebView is created fully transparent. This is the one place in this class that makes it
   * visible and drops the loading text.
   */
  public final void revealVideo() {
    if (webView == null || destroyed) return;
    webView.setAlpha(1);
    if (loadingLabel != null) loadingLabel.setVisibility(View.GONE);
}

  /**
   * Skipped until real playback has happened, once the end has been recorded, and while a resume
   * choice is still pending.
   */
  public final void saveHistory(boolean force) {
    if (finished || !hasPlayed || history == null || item == null || historySaved || resumePrompt)
        return;
    long now = android.os.SystemClock.elapsedRealtime();
    // Unforced saves are throttled to one every 5 seconds. With the last save at 9000 ms, a call
    // at 12000 ms returns early, while onPause forces a save.
    if (!force && now - lastHistorySave < 5000L) return;
    double position = playerState.optDouble(JSON_KEY_POSITION, DEFAULT_POSITION);
    double duration = playerState.optDouble("duration", DEFAULT_POSITION);
    if (!Double.isFinite(position)
            || position < DEFAULT_POSITION
            || !Double.isFinite(duration)
            || duration <= DEFAULT_POSITION) return;
    // After resumeAt(600), a reported position of 3 is skipped because the jump has not landed. A
    // position of 601.5 is within 2 seconds, so the sentinel is cleared and saving goes ahead.
    if (pendingSeek >= DEFAULT_POSITION) {
        if (Math.abs(position - pendingSeek) > 2) return;
        pendingSeek = PREF_VALUE;
    }
    try {
        // The end counts either when the page says ended and the position is within 2 seconds of
        // the duration, or when the parser's watched-to-end rule holds for the millisecond values.
        boolean ended = playerState.optBoolean("ended") && position >= duration - 2
                || StreamParser.isWatchedToEnd((long) (position * 1000), (long) (duration * 1000));
        // A finished item is stored with position 0, so reopening it does not offer to resume near
        // the credits.
        history.saveDuration(
                item, ended ? 0 : (long) (position * 1000), (long) (duration * 1000));
        if (ended) {
            EpisodeQueues.markWatchedAndAdvance(this, history, item);
            historySaved = true;
        }
        // Only a successful save moves the throttle window; after a JSONException the next call
        // can try again at once.
        lastHistorySave = now;
    } catch (org.json.JSONException exception) {
        Log.w(LOG_TAG, "SOURCE_HISTORY_SAVE_FAILED");
    }
}

  /**
   * With no known duration, the relative delta is sent to the page, because no local preview can
   * be drawn.
   */
  public final void seekBy(double delta) {
    if (duration <= DEFAULT_POSITION) {
        sendCommand("seek", delta);
        return;
    }
    // A new seek gesture starts from the last reported position, while later steps build on the
    // preview. Duration 1200 with seekPosition 300 gives seek bar progress 250 of 1000.
    if (!seeking && !seekLocked) seekPosition = playerState.optDouble(JSON_KEY_POSITION);
    seeking = true;
    seekPosition = Math.max(DEFAULT_POSITION, Math.min(duration, seekPosition + delta));
    seekBar.setProgress((int) ((seekPosition / duration) * 1000));
    timeLabel.setText(formatTime(seekPosition)
            + " / "
            + formatTime(duration));
    // Each step pushes the commit 300 ms further back, so a burst of taps ends in one commit.
    uiHandler.removeCallbacks(seekCommitter);
    uiHandler.postDelayed(seekCommitter, 300L);
}

  /**
   * Every down event seeks by a step that grows with how long the key has been held; the first
   * press counts as 0 ms held.
   */
  public final void handleSeekKey(KeyEvent event) {
    int keyCode = event.getKeyCode();
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
        pressedKeyCode = keyCode;
        long acceleratedMs = event.getRepeatCount() == 0
                ? 0L
                : Math.max(0L, event.getEventTime()
                        - event.getDownTime());
        // With an unknown duration the step is capped at 60 seconds, because each step then
        // becomes a relative seek command sent to the page.
        double seconds = AppState.seekIncrement(acceleratedMs) / 1000.0;
        if (duration <= DEFAULT_POSITION) seconds = Math.min(seconds, 60);
        seekBy(
                keyCode
                                        == KeyEvent.KEYCODE_DPAD_RIGHT
                                        || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                        ? seconds
                        : -seconds);
        // Cancels the commit that seekBy just posted, so nothing is committed while the key is
        // held, and keeps the controls from hiding mid-seek.
        uiHandler.removeCallbacks(seekCommitter);
        uiHandler.removeCallbacks(hideControlsTask);
    } else if (event.getAction() == KeyEvent.ACTION_UP && pressedKeyCode == keyCode) {
        // A canceled key-up drops the preview. A normal key-up commits at once instead of waiting
        // for the 300 ms delay.
        if (event.isCanceled()) cancelHideTimer();
        else {
            pressedKeyCode = -1;
            uiHandler.removeCallbacks(seekCommitter);
            seekCommitter.run();
            if (!controlsPinned) uiHandler.postDelayed(hideControlsTask, 6000L);
        }
    }
}

  /**
   * Any type other than "audio" shows the quality list.
   */
  public final void showTrackPicker(String type) {
    JSONArray tracks = type.equals("audio") ? audioTracks : qualityTracks;
    String title = type.equals("audio") ? "Lingua audio" : "Qualità video";
    // An empty track list gets an explanatory dialog instead of an empty picker.
    if (tracks.length() == 0) {
        DialogBuilder builder = new DialogBuilder(this);
        builder.title = title;
        builder.message =
                "Questo player non espone all’app "
                        + (type.equals("audio")
                                ? "tracce audio selezionabili."
                                : "varianti di qualità selezionabili.")
                        + " I controlli originali possono offrire opzioni aggiuntive.";
        builder.setPositiveButton("OK", null);
        dialog = builder.show();
        return;
    }
    String[] labels = new String[tracks.length()];
    int selected = -1;
    // Entries that are not JSON objects get a numbered label. The last entry marked selected wins,
    // and -1 means none is checked.
    for (int i = 0; i < tracks.length(); i += 1) {
        JSONObject track = tracks.optJSONObject(i);
        labels[i] = track == null ? "Traccia " + (i + 1) : track.optString("label");
        if (track != null && track.optBoolean("selected")) selected = i;
    }
    DialogBuilder builder = new DialogBuilder(this);
    builder.title = title;
    builder.setItems(
            labels,
            selected,
            new DialogChoiceListener(
                    this,
                    tracks,
                    type,
                    2));
    builder.negativeText = "Chiudi";
    builder.negativeListener = null;
    dialog = builder.show();
}

  /**
   * Back first leaves pointer mode, then closes a fullscreen view, and only then ends the
   * activity.
   */
  @Override
  public final void onBackPressed() {
    if (pointerMode) {
        pointerMode = false;
        if (webMessenger != null
                && android.os.SystemClock.elapsedRealtime() - chromeCommandTime < 4000L)
            sendCommand("chrome", 1);
        // These views are used without null checks; pointer mode is only entered once the WebView
        // and pointer exist, and they are created after both bars and the play button.
        pointerView.setVisibility(View.GONE);
        controlsBar.setVisibility(android.view.View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        playButton.requestFocus();
        uiHandler.removeCallbacks(hideControlsTask);
        if (!controlsPinned) uiHandler.postDelayed(hideControlsTask, 6000L);
    } else if (customView != null) {
        hideCustomView();
    } else finish();
}

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String page = getIntent().getStringExtra(EXTRA_PAGE);
    String embed = getIntent().getStringExtra(EXTRA_EPISODE);
    episodeUrl = embed;
    // Anything that matches neither a known page nor a known page and embed pair closes at once,
    // before any views or history are created.
    if (!isSupportedEmbed(page, embed) && !isSupportedPage(page)) {
        finish();
        return;
    }
    history = new DataStore(this);
    try {
        String raw = getIntent().getStringExtra(EXTRA_VIDEO);
        // A malformed video extra is ignored, and the item is rebuilt below from the other extras.
        if (raw != null) item = StreamParser.toSource(new JSONObject(raw));
    } catch (Exception ignored) {
    }
    // A direct page is its own playback URL; otherwise the embed URL identifies the item. A passed
    // item whose URL differs is replaced, so history keys always follow the URL actually played.
    String resolved = isSupportedPage(page) ? page : episodeUrl;
    if (item == null || !resolved.equals(item.url))
        item = (new MediaItem(
                getIntent().getStringExtra(EXTRA_TITLE) , resolved, "", "", "page", page));
    // This pair is handed to a different player activity with the same extras plus the resolved
    // item, and this one closes.
    if (StreamParser.sameMxdropFile(page, episodeUrl)) {
        startActivity(new Intent(getIntent())
                .setClass(this, MixdropActivity.class)
                .putExtra(EXTRA_VIDEO, StreamParser.toJson(item).toString()));
        finish();
        return;
    }
    queue = new NextEpisodeController(this,
            StreamParser.nextEpisodes(
                    item, StreamParser.parseSources(getIntent().getStringExtra(EXTRA_EPISODE_QUEUE))));
    EpisodeQueues.prefetchEpisodes(this, item, queue);
    // A restart extra ignores history. Otherwise saved positions of 5000 ms or more arm the resume
    // prompt.
    savedPosition = getIntent().getBooleanExtra(EXTRA_RESTART, false)
            ? 0
            : history.getSavedPosition(item);
    resumePrompt = savedPosition >= 5000;
    pageHost = Uri.parse(page).getHost();
    // From here episodeUrl is never null, which injectPlayerFrame relies on for its isEmpty check.
    if (episodeUrl == null) episodeUrl = "";
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    FrameLayout root = new FrameLayout(this);
    root.setBackgroundColor(-16777216);
    titleLabel = UiStyles.createTextView(
            this,
            (getIntent().getStringExtra(EXTRA_TITLE) == null)
                    ? "Player"
                    : getIntent().getStringExtra(EXTRA_TITLE),
            18,
            -1);
    controlsBar = ButtonDrawing.createTopBar(
            this,
            titleLabel,
            new PlayerActionRunnable(this, 10),
            new PlayerActionRunnable(this, 13),
            new PlayerActionRunnable(this, 14));
    bottomBar = new LinearLayout(this);
    bottomBar.setOrientation(LinearLayout.VERTICAL);
    bottomBar.setPadding(
            UiStyles.dp(this, 30),
            UiStyles.dp(this, 36),
            UiStyles.dp(this, 30),
            UiStyles.dp(this, 18));
    bottomBar.setBackground(ButtonDrawing.createBottomGradient(false));
    LinearLayout row = new LinearLayout(this);
    row.setGravity(Gravity.CENTER_VERTICAL);
    // Takes the whole width minus the status label through weight 1, so the time text stays on the
    // left.
    timeLabel = UiStyles.createTextView(this, "--:-- / --:--", 14, -1);
    row.addView(timeLabel, new LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    statusLabel = UiStyles.createTextView(this, "Caricamento…", 13, UiStyles.colorMuted);
    row.addView(statusLabel);
    bottomBar.addView(row);
    seekBar = new SeekBar(this);
    // The seek bar works in thousandths of the duration and stays disabled until it is enabled
    // elsewhere.
    seekBar.setMax(1000);
    seekBar.setEnabled(false);
    seekBar.setContentDescription("Posizione del video");
    seekBar.setProgressTintList(ColorStateList.valueOf(UiStyles.colorAccent));
    seekBar.setThumbTintList(ColorStateList.valueOf(-1));
    bottomBar.addView(seekBar, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, UiStyles.dp(this, 32)));
    seekBar.setOnSeekBarChangeListener(new SourceSeekBarListener(this));
    seekBar.setOnKeyListener(new DpadKeyListener(this, 1));
    seekBar.setOnFocusChangeListener(new FocusDispatcher(this, 2));
    LinearLayout transport = new LinearLayout(this);
    transport.setGravity(Gravity.CENTER_VERTICAL);
    LinearLayout skipSlot = new LinearLayout(this);
    skipSlot.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    // Only episode and tv items get the episodes button; the slot keeps a fixed width either way
    // so that the transport buttons stay centered.
    if (item != null
            && ("episode".equals(item.meta.type)
                    || "tv".equals(item.meta.type))) {
        View episodes = ButtonDrawing.createIconButton(
                this, "episodes", "Episodi", new PlayerActionRunnable(this, 1));
        episodes.setTag("player:episodes");
        skipSlot.addView(episodes, ButtonDrawing.iconButtonParams(this, 48));
    }
    transport.addView(skipSlot, new LinearLayout.LayoutParams(
            UiStyles.dp(this, 180), UiStyles.dp(this, 60)));
    transport.addView(new View(this), new LinearLayout.LayoutParams(
            0, 1, 1));
    // The two zero-width, weight-1 spacers around this loop center rewind, play and forward
    // between the left slot and the track buttons.
    for (String action : new String[] {"rewind", "play", "forward"}) {
        PlaybackButton button = action.equals("play")
                ? ButtonDrawing.createIconButton(
                        this, "play", "Riproduci", new PlayerActionRunnable(this, 2))
                : ButtonDrawing.createIconButton(
                        this,
                        action,
                        action.equals("rewind")
                                ? "Indietro di 10 secondi"
                                : "Avanti di 10 secondi",
                        new TaskRunnable(8, this, action));
        int size = action.equals("play") ? 60 : 48;
        LinearLayout.LayoutParams layout =
                new LinearLayout.LayoutParams(
                        UiStyles.dp(this, size), UiStyles.dp(this, size));
        layout.leftMargin = UiStyles.dp(this, 10);
        layout.rightMargin = UiStyles.dp(this, 10);
        transport.addView(button, layout);
        if (action.equals("play")) playButton = button;
    }
    transport.addView(new View(this), new LinearLayout.LayoutParams(
            0, 1, 1));
    transport.addView(
            ButtonDrawing.createIconButton(
                    this, "captions", "Sottotitoli", new PlayerActionRunnable(this, 3)),
            ButtonDrawing.iconButtonParams(this, 48));
    transport.addView(
            ButtonDrawing.createIconButton(this, "audio", "Lingua audio", new PlayerActionRunnable(this, 4)),
            ButtonDrawing.iconButtonParams(this, 48));
    transport.addView(
            ButtonDrawing.createIconButton(
                    this, "quality", "Qualità video", new PlayerActionRunnable(this, 11)),
            ButtonDrawing.iconButtonParams(this, 48));
    bottomBar.addView(transport);
    bottomBar.addView(UiStyles.createButton(this, "Controlli fonte", new PlayerActionRunnable(this, 12)));
    // Creating a WebView throws when the system web engine is missing or broken. The screen then
    // shows only the top bar with an error, and methods that check webView return early.
    try {
        webView = new WebView(this);
    } catch (RuntimeException exception) {
        titleLabel.setText("Il motore web del dispositivo non è disponibile.");
        root.addView(controlsBar);
        setContentView(root);
        return;
    }
    android.webkit.WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setAllowFileAccess(false);
    settings.setAllowContentAccess(false);
    settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    settings.setSupportMultipleWindows(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(false);
    settings.setMediaPlaybackRequiresUserGesture(false);
    webView.setBackgroundColor(-16777216);
    // Starts invisible so the raw page is not seen before injectPlayerFrame or revealVideo runs.
    webView.setAlpha(0f);
    android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

    // The bridge needs both a message listener and a document-start script; without them, commands
    // fall back to synthetic taps and the unavailable dialog.
    boolean scriptSupported = FeatureFlags.isSupported("WEB_MESSAGE_LISTENER")
            && FeatureFlags.isSupported("DOCUMENT_START_SCRIPT");
    Log.i(LOG_TAG, "SOURCE_CONTROLS_SUPPORTED " + scriptSupported);
    if (scriptSupported) {
        // Only these origins can post to "obbemexMedia" and receive the injected script.
        java.util.Set<String> origins = new HashSet<>(java.util.Arrays.asList(
                "https://v.vidxgo.co",
                "https://play.saturncdn.net",
                "https://vixcloud.cc",
                "https://vixsrc.to",
                "https://maxstream.video"));
        WebView targetView = webView;
        WebMessageHandler messageHandler = new WebMessageHandler(this, 5);
        // If the listener feature is reported missing at this point, the exception leaves
        // onCreate.
        if (!SupportChecker.webMessageListener.isSupportedByWebView())
            throw SupportChecker.unsupportedOperation();
        // Lets the player pages in the allowed origins report their state back to the app.
        WebViewProviderBoundaryInterface provider =
                WebViewProviderFactory.instance.createWebView(targetView);
        String[] allowedOrigins = origins.toArray(new String[0]);
        MessageListenerAdapter listenerAdapter = new MessageListenerAdapter(messageHandler);
        provider.addWebMessageListener(
                "obbemexMedia", allowedOrigins, new ListenerInvocationHandler(listenerAdapter));
        // The asset is read whole into memory in 4 KB chunks and injected for the same origins as
        // the listener. A read failure is only logged, and the listener stays registered.
        try (java.io.InputStream asset = getAssets().open("source-controls.js")) {
            java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = asset.read(buffer)) != -1; ) output.write(buffer, 0, read);
            ScriptInjector.inject(webView, output.toString("UTF-8"), origins);
        } catch (java.io.IOException exception) {
            Log.w(LOG_TAG, "SOURCE_CONTROLS_SCRIPT_UNAVAILABLE");
        }
    }
    webView.setWebChromeClient(new SourceChromeClient(this));
    webView.setWebViewClient(new SourceWebViewClient(this));
    videoContainer = new FrameLayout(this);
    videoContainer.addView(webView, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    loadingLabel = UiStyles.createTextView(this, "Caricamento video…", 20, -1);
    loadingLabel.setGravity(Gravity.CENTER);
    videoContainer.addView(loadingLabel, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    pointerView = new View(this);
    pointerView.setFocusable(true);
    pointerView.setFocusableInTouchMode(true);
    pointerView.setContentDescription(
            "Puntatore: frecce per muovere, OK per selezionare, Menu per i comandi");
    pointerView.setElevation(UiStyles.dp(this, 32));
    pointerView.setBackground(UiStyles.createRoundedBackground(this, -1, -65536));
    pointerView.setVisibility(android.view.View.GONE);
    hintLabel = UiStyles.createTextView(this, "", 22, -1);
    hintLabel.setGravity(Gravity.CENTER);
    hintLabel.setShadowLayer(
            4, 1, 2, -16777216);
    hintLabel.setPadding(
            UiStyles.dp(this, 20),
            0,
            UiStyles.dp(this, 20),
            0);
    hintLabel.setImportantForAccessibility(
            android.view.View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    FrameLayout.LayoutParams hintLayout =
            new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    hintLayout.bottomMargin = UiStyles.dp(this, 150);
    videoContainer.addView(hintLabel, hintLayout);
    videoContainer.addView(
            pointerView,
            new FrameLayout.LayoutParams(
                    UiStyles.dp(this, 22), UiStyles.dp(this, 22)));
    root.addView(videoContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    root.addView(controlsBar, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    root.addView(bottomBar, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

    controller = new SkipSegmentController(this, root, item, new ControllerCallback(this));

    setContentView(root);
    // The referrer extra takes precedence over the item's own referrer.
    String referrer = getIntent().getStringExtra(EXTRA_REFERRER);
    if (referrer == null && item != null) referrer = item.referrer;
    Map<String, String> headers = Collections.emptyMap();
    String refUrl = referrer == null ? "" : referrer;
    try {
        URI reference = URI.create(refUrl);
        if ("https".equals(reference.getScheme())
                && reference.getHost() != null
                && reference.getUserInfo() == null
                && reference.getPort() == -1)
            headers =
                    Collections.singletonMap(
                            "Referer", "https://" + reference.getHost() + "/");
    } catch (IllegalArgumentException ignored) {
    }
    WebView targetView = webView;
    String url = HostGroups.canonicalUrl(page);
    ValueConsumer cb = new ValueConsumer(this, 1);
    WebProxy p = bridge;

      // URLs that need no resolution are reported to the callback and loaded right away on the UI
      // thread. The others are resolved on the proxy executor against a source-list URL read from
      // the profile's "data" preferences.
      if (!StreamParser.needsResolution(url)) {
          cb.accept(url);
          p.loadUrl(targetView, url, headers);
      } else {
          // The application context is used so that the preferences read does not keep the
          // activity.
          Context ctx = targetView.getContext().getApplicationContext();
          String raw = ctx.getSharedPreferences(AppState.profileName(ctx), 0).getString("data", "{}");
          JSONObject userState = null;
          if (raw != null) {
              try {
                  userState = new JSONObject(raw);
              } catch (org.json.JSONException e) {
                  userState = new JSONObject();
              }
          }
          String sourceListUrl =
                  userState.optString("sourceListUrl", "https://sourcelist.example/raw/list");
          SiteResolver.scheduleRefresh(sourceListUrl, null);
          WebProxy.executor.execute(
                  new SourceLoadTask(p, url, sourceListUrl, cb, targetView, headers));
      }
    // Play gets focus first, so center on the remote acts on it, and the overlay hides after 6
    // seconds unless a key restarts the timer.
    playButton.requestFocus();
    uiHandler.postDelayed(hideControlsTask, 6000L);
}

  @Override
  public final void onDestroy() {
    if (controller != null) controller.reset();
    // Set before the handler is cleared, so a callback already running sees the activity as gone
    // and guards like injectPlayerFrame return early.
    destroyed = true;
    bridge.close();
    uiHandler.removeCallbacksAndMessages(null);
    if (webView != null) {
        // The fullscreen view is released before the WebView is destroyed, so its callback still
        // reaches a live WebView; nulling the field makes later guards skip it.
        hideCustomView();
        webView.stopLoading();
        webView.destroy();
        webView = null;
    }
    super.onDestroy();
}

  @Override
  public final void onPause() {
    if (controller != null) controller.reset();
    // The next-episode queue is stopped, its pending posts are dropped and its dialog is closed,
    // so nothing pops up while the activity is in the background.
    if (queue != null) {
        queue.active = false;
        queue.mainHandler.removeCallbacksAndMessages(null);
        Dialog queueDialog = queue.dialog;
        if (queueDialog != null) {
            queueDialog.dismiss();
            queue.dialog = null;
        }
    }
    // Forced, so the position is stored on every pause regardless of the 5-second throttle.
    saveHistory(true);
    pressedKeyCode = -1;
    centerKeyDown = false;
    lastDownKey = -1;
    seeking = false;
    seekLocked = false;
    resumed = false;
    if (dialog != null) {
        // If the dialog is closed while the player state reports "resume", resumeDismissed is
        // cleared so that the prompt can be shown again after returning.
        if (dialog.isShowing() && playerState.optBoolean("resume")) resumeDismissed = false;
        dialog.dismiss();
        dialog = null;
    }
    // Drops the hide timer and any uncommitted seek preview, together with the reset key state
    // above.
    uiHandler.removeCallbacksAndMessages(null);
    if (webView != null) webView.onPause();
    super.onPause();
}

  @Override
  public final void onResume() {
    super.onResume();
    if (queue != null) queue.active = true;
    resumed = true;
    // Restarts the skip controller's timer only if onPause reset it; the generation is bumped
    // before the timer runnable is posted.
    if (controller != null && !controller.active) {
        controller.active = true;
        controller.generation++;
        controller.handler.post(controller.timerRunnable);
    }
    // With a resume choice still pending, resumeDone is cleared on every resume.
    if (resumePrompt) resumeDone = false;
    if (webView != null) webView.onResume();
}

  @Override
  public final void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Losing window focus mid-hold means the key-up may never come, so the held seek is abandoned.
    if (!hasFocus && pressedKeyCode != -1) cancelHideTimer();
}

  /**
   * Always leaves pointer mode and moves focus to play; the hide timer restarts unless the
   * controls are pinned.
   */
  public final void showControls() {
    pointerMode = false;
    if (pointerView != null) pointerView.setVisibility(android.view.View.GONE);
    if (webMessenger != null
            && android.os.SystemClock.elapsedRealtime() - chromeCommandTime < 4000L)
        sendCommand("chrome", 1);
    uiHandler.removeCallbacks(hideControlsTask);
    controlsBar.setVisibility(android.view.View.VISIBLE);
    bottomBar.setVisibility(View.VISIBLE);
    if (playButton != null) playButton.requestFocus();
    if (!controlsPinned) uiHandler.postDelayed(hideControlsTask, 6000L);
}

  /**
   * Hides the overlay, asks the page to show its own controls when the bridge is live, and gives
   * the pointer view focus so dispatchKeyEvent takes the pointer branch.
   */
  public final void enterPointerMode() {
    if (webView == null || pointerView == null) return;
    uiHandler.removeCallbacks(hideControlsTask);
    hintLabel.setVisibility(android.view.View.GONE);
    if (webMessenger != null
            && android.os.SystemClock.elapsedRealtime() - chromeCommandTime < 4000L)
        sendCommand("chrome", 0);
    pointerMode = true;
    controlsBar.setVisibility(android.view.View.GONE);
    bottomBar.setVisibility(android.view.View.GONE);
    pointerView.setVisibility(View.VISIBLE);
    pointerView.bringToFront();
    pointerView.requestFocus();
    videoContainer.post(new PlayerActionRunnable(this, 7));
    Toast.makeText(this, "Frecce: muovi · OK / Invio: seleziona · Menu: comandi", Toast.LENGTH_LONG).show();
}

  /**
   * Simulates a finger tap at fractional coordinates, with up stamped 50 ms after down in event
   * time, though both are dispatched at once.
   */
  public final void tapAt(float relativeX, float relativeY) {
    if (webView == null || destroyed) return;
    long time = SystemClock.uptimeMillis();
    float x = webView.getWidth() * relativeX;
    float y = webView.getHeight() * relativeY;
    MotionEvent down = MotionEvent.obtain(
            time,
            time,
            MotionEvent.ACTION_DOWN,
            x,
            y,
            0);
    MotionEvent up = MotionEvent.obtain(
            time,
            time + 50,
            MotionEvent.ACTION_UP,
            x,
            y,
            0);
    // A fullscreen custom view covers the WebView, so the tap must go to it to reach the player.
    View target = customView != null ? customView : webView;
    target.dispatchTouchEvent(down);
    target.dispatchTouchEvent(up);
    // Both events are recycled after dispatch, since obtain takes them from a shared pool.
    down.recycle();
    up.recycle();
}
}
