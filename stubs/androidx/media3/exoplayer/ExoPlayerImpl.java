// Stand-in for media3's ExoPlayer (media3 is not served; a renderer is not rebuilt here). It plays
// nothing: on prepare it reads the item's stream through the data source factory it was built with
// (so the app's HTTP client, proxy and headers are really used), takes the duration from an HLS
// playlist's segments and the tracks from a master playlist's variants and renditions (and the
// item's subtitles), then reports ready; a position advances on its own clock while playing, honours
// seek, pause and speed, and ends at the duration. Unreadable streams report the HTTP code or a
// connection error. Listeners are called on the main thread.
package androidx.media3.exoplayer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.net.ConnectException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

public class ExoPlayerImpl implements ExoPlayer {
    public static final long TIME_UNSET = -9223372036854775807L;
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    /** The registered Player.Listeners. */
    public static final class ListenerSet {
        final CopyOnWriteArrayList<Player.Listener> all = new CopyOnWriteArrayList<>();

        public void add(Player.Listener listener) {
            all.add(listener);
        }

        /** A flagged event for the listeners; this stand-in renders no frames, so it sends nothing. */
        public void sendEvent(int flag, Object event) {
        }
    }

    /** The analytics collector's listeners; AnalyticsListener entries receive the input formats. */
    public static final class Registry {
        final CopyOnWriteArrayList<Object> entries = new CopyOnWriteArrayList<>();

        public void add(Object listener) {
            entries.add(listener);
        }
    }

    /** The wake lock the player holds while playing. */
    public static final class WakeLock {
        public boolean held;

        /**
         * Here held just follows enabled; in media3 setEnabled only permits the lock, setStayAwake
         * takes it, and wake mode defaults to none.
         */
        public void setEnabled(boolean enabled) {
            held = enabled;
        }
    }

    public final ListenerSet listeners = new ListenerSet();
    public final DefaultAnalyticsCollector analyticsCollector = new DefaultAnalyticsCollector();
    /** The video output the first frame goes to. */
    public Object videoOutput;
    public final WakeLock wakeLockManager = new WakeLock();
    /** The format of the video track being played. */
    public Format videoFormat;
    /** Released. */
    public boolean playerReleased;

    private final ExoPlayer.Builder builder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable endCheck = this::checkEnded;
    private List<MediaItem> items = Collections.emptyList();
    private int state = 1;
    private boolean playWhenReady;
    private boolean playing;
    private float speed = 1f;
    private long positionMs;
    private long anchorRealtime;
    private long durationMs = TIME_UNSET;
    private TrackSelectionParameters parameters = new DefaultTrackSelector.Parameters(new DefaultTrackSelector.Parameters.Builder(new TrackSelectionParameters(new HashMap<>(), new HashSet<>(), null)));
    private List<TrackGroup> groups = Collections.emptyList();
    private Tracks tracks = Tracks.EMPTY;
    private int generation;

    public ExoPlayerImpl(ExoPlayer.Builder builder) {
        this.builder = builder;
        builder.buildCalled = true;
    }

    // ---- the names the code calls

    public void setMediaItems(List items) {
        this.items = new ArrayList<>(items);
    }

    /** Prepares the first item: reads it off the main thread, then reports ready or the error. */
    public void prepare() {
        // With no items this stays idle; media3's prepare on an empty playlist goes to the ended
        // state.
        if (items.isEmpty() || playerReleased) return;
        int current = ++generation;
        setState(2);
        MediaItem item = items.get(0);
        Thread loader = new Thread(() -> {
            try {
                List<TrackGroup> loaded = new ArrayList<>();
                long duration = read(item, loaded);
                main.post(() -> {
                    if (current != generation || playerReleased) return;
                    durationMs = duration;
                    groups = loaded;
                    select();
                    setState(3);
                    // Sent as soon as the stream is read; media3 sends it only after a frame
                    // reaches the video output.
                    for (Player.Listener listener : listeners.all) listener.onRenderedFirstFrame();
                });
            } catch (IOException error) {
                main.post(() -> {
                    if (current != generation || playerReleased) return;
                    setState(1);
                    PlaybackException failure = new PlaybackException(error.getMessage(), error, codeOf(error));
                    for (Player.Listener listener : listeners.all) listener.onPlayerError(failure);
                });
            }
        }, "player-load");
        loader.setDaemon(true);
        loader.start();
    }

    public int getPlaybackState() {
        return state;
    }

    public void setPlayWhenReady(boolean play) {
        positionMs = getCurrentPosition();
        anchorRealtime = SystemClock.elapsedRealtime();
        playWhenReady = play;
        updatePlaying();
    }

    public void play() {
        setPlayWhenReady(true);
    }

    public void pause() {
        setPlayWhenReady(false);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        if (!playing) return positionMs;
        long advanced = positionMs + (long) ((SystemClock.elapsedRealtime() - anchorRealtime) * speed);
        return durationMs == TIME_UNSET ? advanced : Math.min(advanced, durationMs);
    }

    public long getDuration() {
        return durationMs;
    }

    /**
     * The first argument is ignored; in media3's Player.seekTo(int, long) it is the item index.
     */
    public void seekTo(int seekCommand, long position) {
        positionMs = Math.max(0, durationMs == TIME_UNSET ? position : Math.min(position, durationMs));
        anchorRealtime = SystemClock.elapsedRealtime();
        // No buffering state and no onPositionDiscontinuity follow a seek here; media3 reports
        // each seek as a discontinuity.
        if (state == 4 && (durationMs == TIME_UNSET || positionMs < durationMs)) setState(3);
        updatePlaying();
    }

    /**
     * Any speed is taken and no listener hears of it; media3 requires a speed above zero and calls
     * onPlaybackParametersChanged.
     */
    public void setPlaybackSpeed(float playbackSpeed) {
        positionMs = getCurrentPosition();
        anchorRealtime = SystemClock.elapsedRealtime();
        speed = playbackSpeed;
        scheduleEnd();
    }

    public float getSpeed() {
        return speed;
    }

    /** Every command is available in this stand-in. */
    public boolean isCommandAvailable(int command) {
        return true;
    }

    public TrackSelectionParameters getTrackSelectionParameters() {
        return parameters;
    }

    public void setTrackSelectionParameters(TrackSelectionParameters updated) {
        parameters = updated;
        if (!groups.isEmpty()) select();
    }

    public Tracks getCurrentTracks() {
        return tracks;
    }

    public void verifyApplicationThread() {
    }

    /**
     * Both arguments are ignored; media3 applies the attributes and, with handleAudioFocus,
     * manages audio focus.
     */
    public void setAudioAttributes(Object audioAttributes, boolean handleAudioFocus) {
    }

    public void release() {
        playerReleased = true;
        generation++;
        playing = false;
        state = 1;
        wakeLockManager.setEnabled(false);
        main.removeCallbacks(endCheck);
    }

    // ---- playback clock

    private void setState(int newState) {
        state = newState;
        for (Player.Listener listener : listeners.all) listener.onPlaybackStateChanged(newState);
        updatePlaying();
    }

    private void updatePlaying() {
        boolean now = playWhenReady && state == 3 && !playerReleased;
        if (now != playing) {
            if (now) anchorRealtime = SystemClock.elapsedRealtime();
            else positionMs = positionAt(SystemClock.elapsedRealtime());
            playing = now;
            wakeLockManager.setEnabled(now);
            for (Player.Listener listener : listeners.all) listener.onIsPlayingChanged(now);
        }
        scheduleEnd();
    }

    private long positionAt(long realtime) {
        long advanced = positionMs + (long) ((realtime - anchorRealtime) * speed);
        return durationMs == TIME_UNSET ? advanced : Math.min(advanced, durationMs);
    }

    private void scheduleEnd() {
        main.removeCallbacks(endCheck);
        if (playing && durationMs != TIME_UNSET) main.postDelayed(endCheck, Math.max(0, (long) ((durationMs - getCurrentPosition()) / speed)));
    }

    private void checkEnded() {
        if (playing && durationMs != TIME_UNSET && getCurrentPosition() >= durationMs) {
            positionMs = durationMs;
            state = 4;
            updatePlaying();
            for (Player.Listener listener : listeners.all) listener.onPlaybackStateChanged(4);
        } else {
            scheduleEnd();
        }
    }

    // ---- reading the stream

    private static int codeOf(IOException error) {
        if (error instanceof HttpDataSource.InvalidResponseCodeException) return 2004;
        if (error instanceof SocketTimeoutException) return 2002;
        if (error instanceof UnknownHostException || error instanceof ConnectException) return 2001;
        return 2000;
    }

    private DataSource.Factory source() {
        return ((DefaultMediaSourceFactory) builder.mediaSourceFactorySupplier.a).dataSourceFactory;
    }

    private String readText(Uri uri) throws IOException {
        try (InputStream in = source().open(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reading stops once 2,000,000 bytes are held, cutting off a longer playlist; media3
            // parses all of it.
            for (int read; (read = in.read(buffer)) != -1 && out.size() < 2_000_000; ) out.write(buffer, 0, read);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** Reads the item; adds its track groups and answers its duration (unset when the stream does not say). */
    private long read(MediaItem item, List<TrackGroup> loaded) throws IOException {
        Uri uri = item.localConfiguration.uri;
        String text = readText(uri);
        long duration = TIME_UNSET;
        // Only an HLS playlist yields a duration or tracks; other streams keep an unset duration
        // and only subtitle tracks, where media3 extracts tracks from the media.
        if (text.startsWith("#EXTM3U")) {
            if (text.contains("#EXT-X-STREAM-INF")) {
                ArrayList<Format> video = new ArrayList<>(), audio = new ArrayList<>(), captions = new ArrayList<>();
                String firstVariant = null;
                String[] lines = text.split("\\r?\\n");
                for (int i = 0; i < lines.length; i++) {
                    String line = lines[i].trim();
                    if (line.startsWith("#EXT-X-STREAM-INF:")) {
                        HashMap<String, String> attributes = attributes(line);
                        String resolution = attributes.getOrDefault("RESOLUTION", "");
                        int height = resolution.contains("x") ? parseInt(resolution.substring(resolution.indexOf('x') + 1)) : 0;
                        // Every variant is video/avc without width, and a missing BANDWIDTH gives
                        // 0; media3 reads the MIME type from CODECS and rejects a variant lacking
                        // BANDWIDTH.
                        video.add(new Format(null, null, "video/avc", height, parseInt(attributes.get("BANDWIDTH")), 0));
                        if (firstVariant == null && i + 1 < lines.length) firstVariant = lines[i + 1].trim();
                    } else if (line.startsWith("#EXT-X-MEDIA:")) {
                        HashMap<String, String> attributes = attributes(line);
                        Format format = new Format(attributes.get("NAME"), attributes.get("LANGUAGE"),
                                "AUDIO".equals(attributes.get("TYPE")) ? "audio/mp4a-latm" : "text/vtt", 0, 0, parseInt(attributes.get("CHANNELS")));
                        // Only AUDIO and SUBTITLES renditions are kept; media3 also offers
                        // CLOSED-CAPTIONS renditions as text tracks.
                        if ("AUDIO".equals(attributes.get("TYPE"))) audio.add(format);
                        else if ("SUBTITLES".equals(attributes.get("TYPE"))) captions.add(format);
                    }
                }
                if (!video.isEmpty()) loaded.add(new TrackGroup(2, video.toArray(new Format[0])));
                if (!audio.isEmpty()) loaded.add(new TrackGroup(1, audio.toArray(new Format[0])));
                if (!captions.isEmpty()) loaded.add(new TrackGroup(3, captions.toArray(new Format[0])));
                if (firstVariant != null) duration = playlistDuration(readText(resolve(uri, firstVariant)));
            } else {
                duration = playlistDuration(text);
            }
        }
        if (item.localConfiguration.subtitleConfigurations != null) {
            for (MediaItem.SubtitleConfiguration subtitle : item.localConfiguration.subtitleConfigurations) loaded.add(new TrackGroup(3, new Format(subtitle.label, subtitle.language, subtitle.mimeType, 0, 0, 0)));
        }
        return duration;
    }

    private static Uri resolve(Uri base, String reference) {
        if (base.getScheme() != null && base.getScheme().startsWith("http")) return Uri.parse(URI.create(base.toString()).resolve(reference).toString());
        // A reference on a non-HTTP base is used as it stands; media3 resolves it against any
        // base.
        return Uri.parse(reference);
    }

    private static long playlistDuration(String playlist) {
        double seconds = 0;
        boolean any = false;
        for (String line : playlist.split("\\r?\\n")) {
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring(8);
                int comma = value.indexOf(',');
                seconds += Double.parseDouble(comma < 0 ? value : value.substring(0, comma));
                any = true;
            }
        }
        return any ? Math.round(seconds * 1000) : TIME_UNSET;
    }

    private static HashMap<String, String> attributes(String line) {
        HashMap<String, String> out = new HashMap<>();
        Matcher match = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (match.find()) out.put(match.group(1), match.group(2).replace("\"", ""));
        return out;
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.replaceAll("[^0-9].*$", ""));
        } catch (NumberFormatException notNumber) {
            return 0;
        }
    }

    // ---- track selection

    /** Overrides win; else the best video, the first audio, and text in the preferred language unless text is off. */
    private void select() {
        ArrayList<Tracks.Group> selected = new ArrayList<>();
        Format previous = videoFormat;
        videoFormat = null;
        for (TrackGroup group : groups) {
            boolean[] on = new boolean[group.formats.length];
            TrackSelectionOverride override = parameters.overrides.get(group);
            if (parameters.disabledTrackTypes.contains(group.type)) {
                // a disabled type plays nothing
            } else if (override != null) {
                for (int index : override.trackIndices) if (index >= 0 && index < on.length) on[index] = true;
            } else if (group.type == 2) {
                // One highest-bitrate variant is chosen; media3 selects the group's supported
                // variants and adapts between them by estimated bandwidth.
                int best = 0;
                for (int i = 1; i < group.formats.length; i++) if (group.formats[i].bitrate > group.formats[best].bitrate) best = i;
                on[best] = true;
            } else if (group.type == 3) {
                String language = parameters.preferredTextLanguage;
                for (int i = 0; i < on.length; i++) {
                    // Text is picked by language alone; media3's selector also weighs default and
                    // forced flags.
                    if (language != null && language.equalsIgnoreCase(String.valueOf(group.formats[i].language))) {
                        on[i] = true;
                        break;
                    }
                }
            } else if (!hasSelected(selected, group.type)) {
                // The first track of the first audio group wins; media3 scores audio by language,
                // channel count and bitrate.
                on[0] = true;
            }
            if (group.type == 2) for (int i = 0; i < on.length; i++) if (on[i]) videoFormat = group.formats[i];
            if (group.type == 2 && videoFormat != null) for (Object entry : analyticsCollector.listeners.entries) if (entry instanceof AnalyticsListener) ((AnalyticsListener) entry).onVideoInputFormatChanged(videoFormat);
            selected.add(new Tracks.Group(group, on));
        }
        tracks = new Tracks(selected);
        for (Player.Listener listener : listeners.all) listener.onTracksChanged(tracks);
        // Another video format changes the video size, which listeners hear of (formats here keep no width).
        if (videoFormat != null && videoFormat != previous) for (Player.Listener listener : listeners.all) listener.onVideoSizeChanged(new VideoSize(0, videoFormat.height));
    }

    private static boolean hasSelected(List<Tracks.Group> groups, int type) {
        for (Tracks.Group group : groups) {
            if (group.mediaTrackGroup.type != type) continue;
            for (boolean on : group.trackSelected) if (on) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "Player(state=%d, position=%d, duration=%d)", state, getCurrentPosition(), durationMs);
    }
}
