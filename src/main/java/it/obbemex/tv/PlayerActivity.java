/*
 * Plays one video in a fullscreen Media3 player on a TV. onCreate parses the item and an optional
 * stream description from the intent extras, restores any saved state and builds the view tree.
 * onResume builds a fresh player, data-source chain and media session, and onPause saves progress
 * and track choices before tearing them down again, so the player exists only between those two
 * calls. Position, play-when-ready, track parameters, speed, resize mode and sleep deadline are
 * kept in fields so they carry over that teardown and, through onSaveInstanceState, a recreation
 * of the activity. Remote keys, track menus, the resume prompt and progress saving all act on the
 * current player, and each one checks it for null first.
 */
package it.obbemex.tv;

import app.tasks.ActionRunnable;
import app.tasks.DeferredTask;
import app.tasks.StringFormatter;

import B2.o_2;

import I2.SessionCallback;


import app.handlers.BackgroundTask;
import app.handlers.PlayerCallback;
import app.handlers.PlayerDialogClickListener;
import app.handlers.DpadKeyListener;
import app.handlers.PlayerStateUpdater;
import app.handlers.DialogClickHandler;
import app.handlers.PlayerMenuTask;
import app.handlers.DialogCancelHandler;
import app.handlers.PlayerMenuClickListener;
import app.handlers.InputFormatLogger;
import app.handlers.PlayerEventListener;
import app.handlers.PlayerHostAdapter;
import app.handlers.EpisodeQueues;

import app.account.AccountManager;

import app.proxy.MixdropExtractor;
import app.proxy.ProxyHttp;
import app.proxy.ProxyServer;
import app.proxy.DataStore;
import app.proxy.RequestLog;
import app.proxy.StreamParser;

import app.model.MediaItem;
import app.model.EpisodeMeta;

import app.player.UiStyles;
import app.player.DialogBuilder;
import app.player.FullscreenDialog;
import app.player.NextEpisodeController;
import app.player.SkipSegmentController;

import O.n_2;

import R0.s_2;

import app.util.StreamUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem.ClippingConfiguration;
import androidx.media3.common.MediaItem.ClippingProperties;
import androidx.media3.common.MediaItem.DrmConfiguration;
import androidx.media3.common.MediaItem.LiveConfiguration;
import androidx.media3.common.MediaItem.LocalConfiguration;
import androidx.media3.common.MediaItem.RequestMetadata;
import androidx.media3.common.MediaItem.SubtitleConfiguration;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoPlayerImpl;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultAllocator;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerView;



import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.ButtonDrawing;

/**
 * Holds all per-playback state in public fields, which the handler and listener objects created
 * here receive through the activity reference.
 */
public final class PlayerActivity extends Activity {
    public static final int DEFAULT_STATE;
    public FullscreenDialog dialog;
    public TrackSelectionParameters trackParameters;
    /**
     * Sleep-timer deadline on the SystemClock.elapsedRealtime clock. Zero means no timer: onResume
     * posts sleepRunnable only when the value is positive.
     */
    public long sleepAt;
    /**
     * True while the user still has to choose between resuming and restarting. It forces
     * playWhenReady to false, and showResumeDialog does nothing unless it is set.
     */
    public boolean resumeChoicePending;
    /**
     * Non-null only between onResume and onPause. onPause releases the player and clears this
     * field.
     */
    public ExoPlayerImpl player;
    public PlayerView playerView;
    /**
     * Built around the player in onResume and released in onPause, before the player itself is
     * released.
     */
    public s_2 mediaSession;
    public DataStore dataStore;
    public MediaItem video;
    /**
     * Stream description taken from an intent extra. When set, its "url" is played instead of
     * video.url, and its request headers and "subtitles" array are used.
     */
    public JSONObject stream;
    /**
     * Acquired in onCreate only for local-proxy or data: stream URLs, and closed in onDestroy
     * rather than onPause, so it stays open across pause and resume cycles.
     */
    public ProxyServer proxyServer;
    /**
     * New OkHttp client for each onResume on the stream path. onPause hands it to a background
     * task and clears the field.
     */
    public OkHttpClient httpClient;
    public NextEpisodeController episodeController;
    public SkipSegmentController skipController;
    /**
     * Playback position in milliseconds. saveProgress refreshes it, and onResume seeks to it
     * before prepare.
     */
    public long position;
    /**
     * saveProgress stores nothing while this is false. onResume clears it for every newly built
     * player.
     */
    public boolean trackingProgress;
    /**
     * Keeps markWatchedAndAdvance from running on every save while the position stays in the
     * watched-to-end range. It is cleared as soon as a save finds the position outside that range
     * again.
     */
    public boolean watchedMarked;
    public LinearLayout topBar;
    public TextView messageView;
    public int retryCount;
    /**
     * Optional task on the main handler. onPause removes it so it cannot run against a released
     * player.
     */
    public DeferredTask pendingTask;
    /**
     * Playback speed and resize mode are kept here rather than only on the player, because the
     * player is rebuilt on every resume and both values are reapplied there.
     */
    public float speed = 1.0f;
    public int resizeMode = 0;
    /**
     * Sleep-timer action. onResume posts it for the time left until sleepAt, and onPause removes
     * it.
     */
    public final PlayerMenuTask sleepRunnable = new PlayerMenuTask(this, 5);
    public boolean playWhenReady = true;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted 10 seconds after each player is built and removed in onPause.
     */
    public final ActionRunnable delayedCheck = new ActionRunnable(this, 15);

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Records the message against the raw video URL in RequestLog. The logcat line only carries
     * the URL after it has passed through RequestLog.sanitizeUrl.
     */
    public static void log(PlayerActivity activity, String message) {
        RequestLog.logRequest(activity.video.url, message);
        Log.i("ObbeMex", message + " " + RequestLog.sanitizeUrl(activity.video.url));
    }

    /**
     * Shows the current video height as a label, for example a format height of 720 gives "720p".
     * With no view, no player, no video format or a height of zero or less, it falls back to the
     * generic source-quality text instead.
     */
    public static void updateQualityLabel(PlayerActivity playerActivity) {
        View view = playerActivity.playerView;
        if (view != null) {
            TextView textView = (TextView) view.findViewById(2131165321);
            if (textView != null) {
                ExoPlayerImpl currentPlayer = playerActivity.player;
                Format format;
                if (currentPlayer == null) {
                    format = null;
                } else {
                    // The player must be read on its application thread, the main thread here,
                    // before videoFormat is accessed.
                    currentPlayer.verifyApplicationThread();
                    format = currentPlayer.videoFormat;
                }
                int height;
                String qualityLabel;
                if (format != null && (height = format.height) > 0) {
                    qualityLabel = height + "p";
                } else {
                    qualityLabel = "Qualit\u00e0 della fonte";
                }
                textView.setText(qualityLabel);
            }
        }
    }

    /**
     * Asks whether to resume from the saved point. It returns without effect unless a choice is
     * pending, a player exists, the player is in the ready state (3) and the activity is not
     * finishing or destroyed.
     */
    public final void showResumeDialog() {
        if (!this.resumeChoicePending || this.player == null || this.player.getPlaybackState() != 3 || isFinishing() || isDestroyed()) {
            return;
        }
        // The dialog field holds one dialog at a time, so any dialog already showing is dismissed
        // before it is replaced.
        Dialog shownDialog = this.dialog;
        if (shownDialog != null && shownDialog.isShowing()) {
            this.dialog.dismiss();
        }
        // Pauses playback so it does not run behind the prompt while the user decides.
        this.player.pause();
        DialogBuilder dialogBuilder2 = new DialogBuilder(this);
        dialogBuilder2.title = "Riprendere la visione?";
        dialogBuilder2.message = "Riprendi dal punto salvato?";
        dialogBuilder2.cancelable = true;
        // Variant 1 of the listener handles resume and variant 2 handles start-from-beginning.
        // Cancelling the dialog goes to DialogCancelHandler variant 0.
        dialogBuilder2.setPositiveButton("Riprendi", new PlayerDialogClickListener(this, 1));
        PlayerDialogClickListener playerDialogClickListener = new PlayerDialogClickListener(this, 2);
        dialogBuilder2.negativeText = "Dall\u2019inizio";
        dialogBuilder2.negativeListener = playerDialogClickListener;
        dialogBuilder2.cancelListener = new DialogCancelHandler(this, 0);
        this.dialog = dialogBuilder2.show();
    }

    /**
     * Persists the current position and duration, or marks the item watched when it is near the
     * end. It does nothing without a player, while tracking is off, or once playback has ended
     * (state 4).
     */
    public final void saveProgress() {
        ExoPlayerImpl currentPlayer = this.player;
        if (currentPlayer == null || !this.trackingProgress || currentPlayer.getPlaybackState() == 4) {
            return;
        }
        // The position field is updated before the store is called, so it stays current even if
        // the save below throws.
        this.position = this.player.getCurrentPosition();
        try {
            // getDuration can be negative when the duration is unknown, so it is clamped to zero
            // before the watched check and the save.
            long duration = Math.max(0L, this.player.getDuration());
            if (StreamParser.isWatchedToEnd(this.position, duration)) {
                if (this.watchedMarked) {
                    return;
                }
                // Runs only on the first save that crosses into the watched range. Later saves in
                // that range return early through watchedMarked.
                EpisodeQueues.markWatchedAndAdvance(this, this.dataStore, this.video);
                this.watchedMarked = true;
                return;
            }
            this.watchedMarked = false;
            this.dataStore.saveDuration(this.video, this.position, duration);
        } catch (JSONException ignored) {
        }
    }

    /**
     * The back key goes to StreamUtils first. Only key-down events are handled here; key-up events
     * and unhandled codes fall through to the default dispatch.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (StreamUtils.handleBackKey(this, keyEvent)) {
            return true;
        }
        if (this.player != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyEvent.getKeyCode()) {
                // Menu key. Auto-repeat events are consumed without effect, so holding the key
                // acts only once. Focus then moves to a control inside the player view, if that
                // view exists.
                case 82:
                    if (keyEvent.getRepeatCount() != 0) {
                        return true;
                    }
                    this.playerView.h(this.playerView.g());
                    View viewFindViewById = this.playerView.findViewById(2131165272);
                    if (viewFindViewById == null) {
                        return true;
                    }
                    viewFindViewById.requestFocus();
                    return true;
                // Play/pause media key toggles according to the current isPlaying state.
                case 85:
                    if (this.player.isPlaying()) {
                        this.player.pause();
                    } else {
                        this.player.play();
                    }
                    return true;
                // Rewind goes back 10 seconds, clamped at the start. For example, a position of
                // 7000 ms seeks to 0.
                case 89:
                    this.player.seekTo(5, Math.max(0L, this.player.getCurrentPosition() - 10000L));
                    return true;
                // Fast-forward adds 10 seconds. There is no clamp here, so any bound at the end of
                // the media is left to the player.
                case 90:
                    this.player.seekTo(5, this.player.getCurrentPosition() + 10000L);
                    return true;
                case 126:
                    this.player.play();
                    return true;
                case 127:
                    this.player.pause();
                    return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Builds a picker for one track type: 1 is audio, 2 is video and 3 is text in Media3's
     * numbering. The labels and actions lists are parallel, so item n of the dialog runs action n.
     * Row 0 is always the automatic row, or the off row for text.
     */
    public final void showTrackDialog(int type, String title) {
        String string;
        if (this.player == null) {
            return;
        }
        ArrayList labels = new ArrayList();
        ArrayList actions = new ArrayList();
        TrackSelectionParameters parameters = this.player.getTrackSelectionParameters();
        // Text tracks count as off when their whole type is disabled in the parameters.
        boolean disabled = parameters.disabledTrackTypes.contains(type);
        boolean overridden = false;
        // A manual choice exists when any current group of this type has an override entry.
        ListIterator groups = this.player.getCurrentTracks().groups.listIterator(0);
        while (groups.hasNext()) {
            TrackGroup trackGroup = ((Tracks.Group) groups.next()).mediaTrackGroup;
            if (trackGroup.type == type && parameters.overrides.containsKey(trackGroup)) {
                overridden = true;
            }
        }
        StringBuilder sb = new StringBuilder();
        // The check mark on row 0 means "off" for text. For other types it means automatic, that
        // is, no override and not disabled.
        sb.append((type == 3 ? disabled : !overridden && !disabled) ? "✓  " : "");
        sb.append(type == 3 ? "Disattivati" : type == 2 ? "Automatico · adatta alla connessione" : "Automatico");
        labels.add(sb.toString());
        actions.add(new BackgroundTask(this, type, 1));
        ListIterator groups2 = this.player.getCurrentTracks().groups.listIterator(0);
        while (groups2.hasNext()) {
            Tracks.Group group = (Tracks.Group) groups2.next();
            if (group.mediaTrackGroup.type == type) {
                // Unsupported tracks get no row and no action, which keeps the two lists aligned.
                for (int i = 0; i < group.length; i++) {
                    if (group.isTrackSupported(i)) {
                        Format format = group.mediaTrackGroup.formats[i];
                        String rowLabel = format.language;
                        int bitrate = format.bitrate;
                        int height = format.height;
                        String label = format.label;
                        int channels = format.channelCount;
                        // A real language tag is shown as an Italian language name with a capital
                        // first letter. The tag "und" counts as no language.
                        if (rowLabel != null && !rowLabel.equals("und")) {
                            String displayLanguage = Locale.forLanguageTag(rowLabel).getDisplayLanguage(Locale.ITALIAN);
                            if (!displayLanguage.isEmpty()) {
                                rowLabel = displayLanguage.substring(0, 1).toUpperCase(Locale.ITALIAN) + displayLanguage.substring(1);
                            }
                        } else {
                            // Null labels and generic "stream_N" labels are replaced by "Traccia"
                            // plus the row index. For example, the first track row becomes
                            // "Traccia 1" because row 0 is already taken.
                            if (label == null || label.matches("stream_[0-9]+")) {
                                label = "Traccia " + labels.size();
                            }
                            rowLabel = label;
                        }
                        // Audio rows get a channel suffix: 2 channels shows "Stereo" and 6 shows
                        // "6 canali".
                        if (type == 1 && channels > 0) {
                            StringBuilder withChannels = new StringBuilder();
                            withChannels.append(rowLabel);
                            withChannels.append(" · ");
                            if (channels == 2) {
                                string = "Stereo";
                            } else {
                                string = channels + " canali";
                            }
                            withChannels.append(string);
                            rowLabel = withChannels.toString();
                        }
                        // Video rows replace the language label entirely with height and bitrate.
                        // For example, 1080 and 4500000 bps give "1080p · 4500 kbps", since
                        // 4500000 / 1000 rounds to 4500.
                        if (type == 2) {
                            if (height > 0) {
                                string = height + "p";
                            } else {
                                string = "Video";
                            }
                            StringBuilder videoLabel = new StringBuilder(string);
                            if (bitrate > 0) {
                                videoLabel.append(" · ");
                                videoLabel.append(Math.round(bitrate / 1000.0f));
                                videoLabel.append(" kbps");
                            }
                            rowLabel = videoLabel.toString();
                        }
                        // A selected track is checked unless its type is disabled. For video it is
                        // checked only when an override exists, because under automatic selection
                        // the check belongs on row 0.
                        if (group.trackSelected[i] && !disabled && (type != 2 || overridden)) {
                            rowLabel = StringFormatter.concat("✓  ", rowLabel);
                        }
                        labels.add(rowLabel);
                        actions.add(new PlayerStateUpdater(this, type, group, i));
                    }
                }
            }
        }
        // Only the automatic row means there is nothing to choose for audio or video, so an
        // information dialog is shown instead of a list.
        if (labels.size() == 1 && type != 3) {
            DialogBuilder dialogBuilder = new DialogBuilder(this);
            dialogBuilder.title = title;
            dialogBuilder.message = "La fonte offre una sola qualit\u00e0 o nessuna traccia alternativa. La qualit\u00e0 automatica richiede un flusso HLS/DASH con pi\u00f9 varianti.";
            dialogBuilder.setPositiveButton("OK", null);
            this.dialog = dialogBuilder.show();
            return;
        }
        DialogBuilder dialogBuilder2 = new DialogBuilder(this);
        dialogBuilder2.title = title;
        String[] strArr = (String[]) labels.toArray(new String[0]);
        DialogClickHandler dialogClickHandler = new DialogClickHandler(actions, 0);
        dialogBuilder2.items = strArr;
        dialogBuilder2.itemListener = dialogClickHandler;
        dialogBuilder2.negativeText = "Chiudi";
        dialogBuilder2.negativeListener = null;
        // For text, a single row (just "off") still opens the list, with a note that the source
        // has no subtitles.
        if (labels.size() == 1) {
            dialogBuilder2.message = "Questa fonte non fornisce sottotitoli. Puoi aggiungere un file SRT/VTT dal menu del titolo.";
        }
        this.dialog = dialogBuilder2.show();
    }

    /**
     * Back ends the activity directly. Progress is then saved through onPause.
     */
    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fullscreen with the screen kept on for the whole time the activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MediaItem parsedVideo;
        try {
            // The video extra is required. Any exception while parsing it finishes the activity
            // before anything else is built.
            parsedVideo = this.video = StreamParser.toSource(new JSONObject(getIntent().getStringExtra("video")));
        } catch (Exception unused) {
            finish();
            return;
        }
        // If the video URL passes isStreamUrlValid, the stream comes from one extra and is
        // validated. Otherwise the extractor path may fill it from another extra. If neither
        // applies, stream stays null and video.url is played directly.
        if (StreamParser.isStreamUrlValid(parsedVideo.url)) {
            try {
                StreamParser.validatePlayerPayload(this.stream = new JSONObject(getIntent().getStringExtra("toastStream")));
                String streamUrl = this.stream.getString("url");
                // Local-proxy and data: URLs need the shared proxy server for as long as the
                // activity lives.
                if (ProxyServer.isLocalProxyUrl(streamUrl) || streamUrl.startsWith("data:")) {
                    this.proxyServer = ProxyServer.acquire();
                }
            } catch (Exception unused) {
                finish();
                return;
            }
        } else if (MixdropExtractor.isValidRequest(this.video)) {
            try {
                MixdropExtractor.applyStream(this.stream = new JSONObject(getIntent().getStringExtra("mixdropStream")), this.video);
            } catch (Exception unused) {
                finish();
                return;
            }
        }
        this.dataStore = new DataStore((Context) this);
        // The queue of following episodes is parsed from its own extra, and prefetching starts
        // right away.
        NextEpisodeController nextEpisodeController = this.episodeController = new NextEpisodeController(this, StreamParser.nextEpisodes(this.video, StreamParser.parseSources(getIntent().getStringExtra("episodeQueue"))));
        EpisodeQueues.prefetchEpisodes(this, this.video, nextEpisodeController);
        // The start position comes from saved state if there is any. Otherwise it is 0 when a
        // restart was requested, or else the position stored for this video.
        long startPosition = bundle != null ? bundle.getLong("position") : getIntent().getBooleanExtra("restart", false) ? 0L : this.dataStore.getSavedPosition(this.video);
        this.position = startPosition;
        // The resume prompt is only for fresh starts at 5000 ms or later without the restart,
        // resumeDirect or continuation extras. For example, a stored position of 4000 ms resumes
        // silently.
        this.resumeChoicePending = bundle != null ? bundle.getBoolean("resumeChoicePending", false) : startPosition >= 5000L && !getIntent().getBooleanExtra("restart", false) && !getIntent().getBooleanExtra("resumeDirect", false) && !getIntent().getBooleanExtra("continuation", false);
        if (bundle != null) {
            this.playWhenReady = bundle.getBoolean("playing", true);
        }
        // A pending choice overrides any restored playing state, so playback waits for the answer.
        if (this.resumeChoicePending) {
            this.playWhenReady = false;
        }
        if (bundle != null) {
            Bundle bundle2 = bundle.getBundle("tracks");
            if (bundle2 != null) {
                this.trackParameters = TrackSelectionParameters.fromBundle(bundle2);
            }
            this.speed = bundle.getFloat("speed", 1.0f);
            this.resizeMode = bundle.getInt("resize", 0);
            this.sleepAt = bundle.getLong("sleepAt", 0L);
        }
        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(-16777216);
        PlayerView inflatedView = (PlayerView) getLayoutInflater().inflate(2131296292, layout, false);
        this.playerView = inflatedView;
        // Keeps the last frame visible while the player is detached and rebuilt across pause and
        // resume.
        inflatedView.setKeepContentOnPlayerReset(true);
        this.playerView.setControllerShowTimeoutMs(6000);
        this.playerView.setShowBuffering(1);
        this.playerView.setShowSubtitleButton(true);
        this.playerView.setShowNextButton(false);
        this.playerView.setShowPreviousButton(false);
        layout.addView(this.playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView textViewH = UiStyles.createTextView(this, "", 16, -1);
        this.messageView = textViewH;
        textViewH.setPadding(UiStyles.dp(this, 20), UiStyles.dp(this, 14), UiStyles.dp(this, 20), UiStyles.dp(this, 14));
        this.messageView.setBackground(UiStyles.createRoundedBackground(this, -434694372, 0));
        this.messageView.setVisibility(View.GONE);
        layout.addView(this.messageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        this.topBar = ButtonDrawing.createTopBar(this, UiStyles.createTitleView(18, this, this.video.title), new PlayerMenuTask(this, 1), new PlayerMenuTask(this, 2), new PlayerMenuTask(this, 3));
        layout.addView(this.topBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        this.playerView.setControllerVisibilityListener(new PlayerCallback(this));
        // The time bar's D-pad step is set to 10 seconds, matching the seek keys and the player's
        // seek increments.
        View viewFindViewById = this.playerView.findViewById(2131165276);
        if (viewFindViewById instanceof DefaultTimeBar) {
            DefaultTimeBar defaultTimeBar = (DefaultTimeBar) viewFindViewById;
            defaultTimeBar.setPlayedColor(UiStyles.colorAccent);
            defaultTimeBar.setScrubberColor(-1);
            defaultTimeBar.setBufferedColor(2013265919);
            defaultTimeBar.setUnplayedColor(872415231);
            defaultTimeBar.setKeyTimeIncrement(10000L);
            defaultTimeBar.setOnKeyListener(new DpadKeyListener(defaultTimeBar, 2));
        }
        // The inflated layout must contain these views; a missing one throws a
        // NullPointerException during onCreate.
        this.playerView.findViewById(2131165246).setBackground(ButtonDrawing.createBottomGradient(false));
        ((TextView) this.playerView.findViewById(2131165321)).setTextColor(UiStyles.highlightColor);
        this.playerView.findViewById(2131165318).setOnClickListener(new PlayerMenuClickListener(this, 0));
        this.playerView.findViewById(2131165317).setOnClickListener(new PlayerMenuClickListener(this, 1));
        this.playerView.findViewById(2131165320).setOnClickListener(new PlayerMenuClickListener(this, 2));
        MediaItem currentVideo = this.video;
        if (currentVideo != null) {
            EpisodeMeta meta = currentVideo.meta;
            // The episodes button is added only for the episode and tv types.
            if ("episode".equals(meta.type) || "tv".equals(meta.type)) {
                LinearLayout linearLayout = (LinearLayout) this.playerView.findViewById(2131165319);
                View viewI = ButtonDrawing.createIconButton(this, "episodes", "Episodi", new PlayerMenuTask(this, 4));
                viewI.setTag("player:episodes");
                linearLayout.addView(viewI, ButtonDrawing.iconButtonParams(this, 48));
            }
        }
        this.skipController = new SkipSegmentController(this, layout, this.video, new PlayerHostAdapter(this));
        setContentView(layout);
    }

    @Override
    public final void onDestroy() {
        // Balances the ProxyServer.acquire call made in onCreate.
        ProxyServer server = this.proxyServer;
        if (server != null) {
            server.close();
            this.proxyServer = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Timers, callbacks and dialogs are stopped first, so none of them can act on the player
        // while it is being released below.
        SkipSegmentController skipSegmentController = this.skipController;
        if (skipSegmentController != null) {
            skipSegmentController.reset();
        }
        NextEpisodeController nextEpisodeController = this.episodeController;
        if (nextEpisodeController != null) {
            nextEpisodeController.active = false;
            nextEpisodeController.mainHandler.removeCallbacksAndMessages(null);
            Dialog queueDialog = nextEpisodeController.dialog;
            if (queueDialog != null) {
                queueDialog.dismiss();
                nextEpisodeController.dialog = null;
            }
        }
        this.handler.removeCallbacks(this.delayedCheck);
        this.handler.removeCallbacks(this.sleepRunnable);
        DeferredTask deferredTask = this.pendingTask;
        if (deferredTask != null) {
            this.handler.removeCallbacks(deferredTask);
        }
        Dialog shownDialog = this.dialog;
        if (shownDialog != null) {
            shownDialog.dismiss();
            this.dialog = null;
        }
        ExoPlayerImpl currentPlayer = this.player;
        if (currentPlayer != null) {
            // Track choices, progress and play-when-ready are read before release, because
            // saveProgress and those getters need a live player.
            this.trackParameters = currentPlayer.getTrackSelectionParameters();
            saveProgress();
            this.playWhenReady = this.player.getPlayWhenReady();
            // The session wraps the player, so it is released first, and the view is detached
            // before the player goes away.
            this.mediaSession.release();
            this.mediaSession = null;
            this.playerView.setPlayer(null);
            // Release the player and its internal components.
            this.player.release();
            this.player = null;
        }
        OkHttpClient client = this.httpClient;
        if (client != null) {
            // The client is handed to a background task on the proxy executor instead of being
            // handled on the main thread, and the field is cleared so the next resume builds a new
            // one.
            ProxyHttp.executor.execute(new DeferredTask(client, 10));
            this.httpClient = null;
        }
        // Account data is saved on every pause.
        AccountManager.getInstance(this).save();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        NextEpisodeController nextEpisodeController = this.episodeController;
        if (nextEpisodeController != null) {
            nextEpisodeController.active = true;
        }
        // Nothing is rebuilt if there is no video, or if a player already exists because onPause
        // did not run in between.
        if (this.video == null || this.player != null) {
            return;
        }
        // Progress tracking is off for the new player, so saveProgress stores nothing until
        // tracking is turned on again.
        this.trackingProgress = false;
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory(2, (byte) 0);
        DataSource.Factory upstreamFactory = httpFactory;
        // The default HTTP source sends a custom user agent. It is used when there is no stream
        // description.
        httpFactory.userAgent = "ObbeMex/0.8 AndroidTV";
        JSONObject currentStream = this.stream;
        if (currentStream != null) {
            try {
                // Request headers come from the stream description. Local-proxy and data: URLs
                // also get a fixed Origin header. Any failure here finishes the activity.
                Map mapT = StreamParser.parseRequestHeaders(currentStream);
                String streamUrl = this.stream.getString("url");
                if (ProxyServer.isLocalProxyUrl(streamUrl) || streamUrl.startsWith("data:")) {
                    mapT.put("Origin", "https://toastflix.stremio-italia.eu");
                }
                OkHttpClient client = this.httpClient = ProxyHttp.newClient(true);
                OkHttpDataSource.Factory okHttpFactory = new OkHttpDataSource.Factory(client);
                okHttpFactory.defaultRequestProperties.i(mapT);
                upstreamFactory = okHttpFactory;
            } catch (Exception unused) {
                finish();
                return;
            }
        } else if (StreamParser.hasText(this.video.referrer)) {
            Map map = Collections.singletonMap("Referer", this.video.referrer);
            httpFactory.defaultRequestProperties.i(map);
        }
        o_2 dataSourceFactory = new o_2(this, upstreamFactory);
        o_2 sourceFactory = this.stream != null ? new o_2(11, dataSourceFactory, new PlayerCallback(this)) : dataSourceFactory;
        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this);
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(sourceFactory, new DefaultExtractorsFactory());
        J.a_2.j(!playerBuilder.buildCalled);
        playerBuilder.mediaSourceFactorySupplier = new n_2(mediaSourceFactory, 1);
        // These five checks use the buffer figures passed to the load control below. 1500 and 3000
        // ms must not be negative, 15000 ms must be at least both, and 50000 ms must be at least
        // 15000.
        DefaultLoadControl.assertGreaterOrEqual("bufferForPlaybackMs", 1500, 0, "0");
        DefaultLoadControl.assertGreaterOrEqual("bufferForPlaybackAfterRebufferMs", 3000, 0, "0");
        DefaultLoadControl.assertGreaterOrEqual("minBufferMs", 15000, 1500, "bufferForPlaybackMs");
        DefaultLoadControl.assertGreaterOrEqual("minBufferMs", 15000, 3000, "bufferForPlaybackAfterRebufferMs");
        DefaultLoadControl.assertGreaterOrEqual("maxBufferMs", 50000, 15000, "minBufferMs");
        DefaultAllocator allocator = new DefaultAllocator();
        DefaultLoadControl loadControl = new DefaultLoadControl(allocator, 15000, 1500, 3000);
        J.a_2.j(!playerBuilder.buildCalled);
        playerBuilder.loadControlSupplier = new n_2(loadControl, 0);
        J.a_2.j(!playerBuilder.buildCalled);
        // Seek increments of 10 seconds match the remote-key handling and the time bar step.
        playerBuilder.seekBackIncrementMs = 10000L;
        J.a_2.j(!playerBuilder.buildCalled);
        playerBuilder.seekForwardIncrementMs = 10000L;
        J.a_2.j(!playerBuilder.buildCalled);
        playerBuilder.buildCalled = true;
        ExoPlayerImpl createdPlayer = new ExoPlayerImpl(playerBuilder);
        this.player = createdPlayer;
        TrackSelectionParameters savedParameters = this.trackParameters;
        // Track choices saved from an earlier player are reapplied. Without them, Italian
        // subtitles are preferred and no bitrate is forced, leaving quality adaptive.
        if (savedParameters != null) {
            createdPlayer.setTrackSelectionParameters(savedParameters);
        } else {
            DefaultTrackSelector.Parameters currentParameters = (DefaultTrackSelector.Parameters) createdPlayer.getTrackSelectionParameters();
            currentParameters.getClass();
            DefaultTrackSelector.Parameters.Builder parametersBuilder = new DefaultTrackSelector.Parameters.Builder(currentParameters);
            parametersBuilder.setPreferredTextLanguage("it");
            parametersBuilder.forceLowestBitrate = false;
            parametersBuilder.forceHighestSupportedBitrate = false;
            createdPlayer.setTrackSelectionParameters(new DefaultTrackSelector.Parameters(parametersBuilder));
        }
        ExoPlayerImpl loggedPlayer = this.player;
        InputFormatLogger inputFormatLogger = new InputFormatLogger();
        DefaultAnalyticsCollector analytics = loggedPlayer.analyticsCollector;
        analytics.getClass();
        // The InputFormatLogger is added straight to the player's analytics collector listeners.
        analytics.listeners.add(inputFormatLogger);
        // Speed and resize mode are restored onto the new player and view.
        this.player.setPlaybackSpeed(this.speed);
        this.playerView.setResizeMode(this.resizeMode);
        // The second argument set to true lets the player handle audio focus itself.
        this.player.setAudioAttributes(new AudioAttributes(3, 0, 1, 1, 0), true);
        ExoPlayerImpl wakePlayer = this.player;
        wakePlayer.verifyApplicationThread();
        // The wake lock is only enabled on a player that has not been released.
        if (!wakePlayer.playerReleased) {
            wakePlayer.wakeLockManager.setEnabled(true);
        }
        this.playerView.setPlayer(this.player);
        ExoPlayerImpl sessionPlayer = this.player;
        SessionCallback sessionCallback = new SessionCallback();
        sessionPlayer.getClass();
        Bundle sessionExtras = new Bundle();
        Bundle tokenExtras = new Bundle();
        List immutableList = Collections.emptyList();
        o_2 bitmapLoader = new o_2(new L.j_2(this), 25);
        // The session is built around the new player with empty lists and the shared extras
        // bundles. onPause releases it.
        this.mediaSession = new s_2(this, sessionPlayer, immutableList, immutableList, immutableList, sessionCallback, sessionExtras, tokenExtras, bitmapLoader);
        ClippingConfiguration.Builder clippingBuilder = new ClippingConfiguration.Builder();
        DrmConfiguration.Builder drmBuilder = new DrmConfiguration.Builder();
        List streamKeys = Collections.EMPTY_LIST;
        LiveConfiguration.Builder liveBuilder = new LiveConfiguration.Builder();
        RequestMetadata requestMetadata = RequestMetadata.EMPTY;
        JSONObject streamJson = this.stream;
        String sourceUrl;
        // The stream's "url" takes precedence over the video's URL. optString gives an empty
        // string, not null, when the key is missing.
        if (streamJson == null) {
            sourceUrl = this.video.url;
        } else {
            sourceUrl = streamJson.optString("url");
        }
        Uri uri;
        if (sourceUrl == null) {
            uri = null;
        } else {
            uri = Uri.parse(sourceUrl);
        }
        MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
        metadataBuilder.title = this.video.title;
        MediaMetadata metadata = new MediaMetadata(metadataBuilder);
        JSONObject subtitleSource = this.stream;
        String defaultMime = "text/vtt";
        String mimeType;
        if (subtitleSource != null) {
            // A data: URL has no file extension to guess the format from, so it is declared as
            // HLS. Other URLs leave the MIME type null for the library to infer.
            if (subtitleSource.optString("url").startsWith("data:")) {
                mimeType = "application/x-mpegURL";
            } else {
                mimeType = null;
            }
            JSONArray array = this.stream.optJSONArray("subtitles");
            ArrayList subtitleList = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    String subtitleUrl = object.optString("url");
                    String path = Uri.parse(subtitleUrl).getPath();
                    // The subtitle format is chosen from the path extension in lower case. For
                    // example, "/s/ep1.SRT" is treated as SubRip, and anything else is treated as
                    // WebVTT.
                    String subtitleMime = path != null && path.toLowerCase(Locale.ROOT).endsWith(".srt")
                            ? "application/x-subrip" : "text/vtt";
                    SubtitleConfiguration.Builder subtitleBuilder = new SubtitleConfiguration.Builder(Uri.parse(subtitleUrl));
                    subtitleBuilder.mimeType = MimeTypes.normalizeMimeType(subtitleMime);
                    // Each entry's "lang" becomes the language, defaulting to "und", and also the
                    // label, defaulting to "Sottotitoli".
                    subtitleBuilder.language = object.optString("lang", "und");
                    subtitleBuilder.label = object.optString("lang", "Sottotitoli");
                    subtitleList.add(new SubtitleConfiguration(subtitleBuilder));
                }
            }
            immutableList = List.copyOf(subtitleList);
        } else {
            // Without a stream, a non-empty subtitle URL on the video adds one Italian track
            // flagged as the default selection.
            if (!this.video.subtitle.isEmpty()) {
                String path = Uri.parse(this.video.subtitle).getPath();
                String subtitleMime = path != null && path.toLowerCase(Locale.ROOT).endsWith(".srt") ? "application/x-subrip"
                        : defaultMime;
                SubtitleConfiguration.Builder subtitleBuilder = new SubtitleConfiguration.Builder(Uri.parse(this.video.subtitle));
                subtitleBuilder.mimeType = MimeTypes.normalizeMimeType(subtitleMime);
                subtitleBuilder.language = "it";
                subtitleBuilder.selectionFlags = 1;
                immutableList = List.of(new SubtitleConfiguration(subtitleBuilder));
            }
            mimeType = null;
        }
        ExoPlayerImpl listenedPlayer = this.player;
        PlayerEventListener playerEventListener = new PlayerEventListener(this);
        listenedPlayer.listeners.add(playerEventListener);
        ExoPlayerImpl preparedPlayer = this.player;
        J.a_2.j(drmBuilder.licenseUri == null || drmBuilder.scheme != null);
        // Without a URI the media item has no local configuration and so nothing to load.
        LocalConfiguration localConfiguration = uri != null
                ? new LocalConfiguration(uri, mimeType, drmBuilder.scheme != null ? new DrmConfiguration(drmBuilder) : null, null, streamKeys, null, immutableList,
                -9223372036854775807L) : null;
        androidx.media3.common.MediaItem mediaItem = new androidx.media3.common.MediaItem("", new ClippingProperties(clippingBuilder), localConfiguration, new LiveConfiguration(liveBuilder), metadata, requestMetadata);
        preparedPlayer.getClass();
        preparedPlayer.setMediaItems(List.of(mediaItem));
        // The seek is done before prepare so loading starts at the restored position instead of at
        // 0.
        this.player.seekTo(5, this.position);
        this.player.prepare();
        // This is false while a resume choice is pending, so the player buffers but stays paused.
        this.player.setPlayWhenReady(this.playWhenReady);
        SkipSegmentController skipSegmentController = this.skipController;
        // The active flag keeps repeated resumes from posting the timer twice; the generation bump
        // separates this run from earlier ones.
        if (skipSegmentController != null && !skipSegmentController.active) {
            skipSegmentController.active = true;
            skipSegmentController.generation++;
            skipSegmentController.handler.post(skipSegmentController.timerRunnable);
        }
        // Gives the player view D-pad focus for the new session.
        this.playerView.requestFocus();
        this.handler.postDelayed(this.delayedCheck, 10000L);
        showResumeDialog();
        long j = this.sleepAt;
        // The timer is posted for the time left until the deadline, clamped at zero. For example,
        // a deadline 120000 ms after now fires in two minutes, and a deadline already passed fires
        // at once.
        if (j > 0L) {
            this.handler.postDelayed(this.sleepRunnable, Math.max(0L, j - SystemClock.elapsedRealtime()));
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // saveProgress runs first so the position written below is current.
        saveProgress();
        bundle.putBoolean("resumeChoicePending", this.resumeChoicePending);
        bundle.putLong("position", this.position);
        // Uses the live player's state when there is one, and otherwise the value kept since the
        // last pause.
        bundle.putBoolean("playing", this.player == null ? this.playWhenReady : this.player.getPlayWhenReady());
        if (this.player != null) {
            this.trackParameters = this.player.getTrackSelectionParameters();
        }
        if (this.trackParameters != null) {
            bundle.putBundle("tracks", this.trackParameters.toBundle());
        }
        bundle.putFloat("speed", this.speed);
        bundle.putInt("resize", this.resizeMode);
        bundle.putLong("sleepAt", this.sleepAt);
        super.onSaveInstanceState(bundle);
    }
}
