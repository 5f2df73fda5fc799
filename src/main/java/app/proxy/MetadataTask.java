/*
 * Looks up skip segments for one media item, and also relays one player output event; which of the
 * two runs is chosen by `kind`, set by the constructor used. In the lookup mode, run first checks
 * `HttpSettings.responseCache` for an unexpired entry. On a miss it queries the TheIntroDB
 * `v4/media` endpoint and parses the JSON body with `StreamParser.parseSkipSegments`. It stores
 * the result, or an empty list on any failure, back in the same cache. The callback receives the
 * list in every case. In the other mode it forwards an output object and a time to the player's
 * analytics collector and listeners.
 */
package app.proxy;

import androidx.media3.exoplayer.ExoPlayerImpl;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import app.player.Callback;
import app.handlers.MediaRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * The fields are reused by both modes with different types: `target` holds a `MediaRequest` or a
 * dispatcher, `callback` holds a `Callback` or an output object, and `durationMs` holds a duration
 * or a time.
 */
public final class MetadataTask implements Runnable {
    public final Object callback;
    public final long durationMs;
    public final Object target;
    public final int kind;

    /**
     * Lookup mode: `kind` 0 makes run take the skip-segment branch.
     */
    public MetadataTask(MediaRequest mediaRequest, long previousDurationMs, Callback callback) {
        this.kind = 0;
        this.target = mediaRequest;
        this.durationMs = previousDurationMs;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                MediaRequest mediaRequest = (MediaRequest) this.target;
                long previousDurationMs = this.durationMs;
                Callback callback = (Callback) this.callback;
                // Example: idParam "x", idValue "42", type "movie", season 0, episode 0 give
                // "x:42:movie:0:0".
                String cacheKey = mediaRequest.idParam + ":" + mediaRequest.idValue + ":" + mediaRequest.type + ":" + mediaRequest.season + ":" + mediaRequest.episode;
                // Appending the duration keeps separate cache entries for the same title at
                // different durations. For example, 5400000 turns the key above into
                // "x:42:movie:0:0:5400000".
                String previousCacheKey = cacheKey + ":" + previousDurationMs;
                LinkedHashMap linkedHashMap = HttpSettings.responseCache;
                HostList hostList;
                // The lock on the cache map is the same one taken for the write below, so
                // concurrent tasks never read and write the map at once.
                synchronized (linkedHashMap) {
                    hostList = (HostList) linkedHashMap.get(previousCacheKey);
                }
                // An expired entry is not removed here; the fetch below overwrites it under the
                // same key.
                if (hostList != null && hostList.expiresAt > System.currentTimeMillis()) {
                    callback.onResult(hostList.hosts);
                } else {
                    // These defaults survive a non-200 status, a null body or any exception, so
                    // the failure path still caches and returns an empty list.
                    List list = Collections.EMPTY_LIST;
                    boolean fetched = false;
                    try {
                        HttpUrl.Builder urlBuilder = HttpUrl.get("https://api.theintrodb.org/v4/media").newBuilder();
                        urlBuilder.addQueryParameter(mediaRequest.idParam, mediaRequest.idValue);
                        // The duration is sent to the API too, matching its use in the cache key.
                        urlBuilder.addQueryParameter("duration_ms", String.valueOf(previousDurationMs));
                        urlBuilder.addQueryParameter("merge_unknown", "false");
                        urlBuilder.addQueryParameter("details", "true");
                        // For tv requests the season and episode are sent too.
                        if (mediaRequest.type.equals("tv")) {
                            urlBuilder.addQueryParameter("season", String.valueOf(mediaRequest.season));
                            urlBuilder.addQueryParameter("episode", String.valueOf(mediaRequest.episode));
                            urlBuilder.addQueryParameter("mapping", "official");
                        }
                        OkHttpClient client = HttpSettings.client;
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(urlBuilder.build());
                        requestBuilder.header("Accept", "application/json");
                        requestBuilder.method("GET", null);
                        Request request = requestBuilder.build();
                        // The try-with-resources block closes the response even when reading or
                        // parsing throws.
                        try (Response response = client.newCall(request).execute()) {
                            RequestLog.logRequest("https://api.theintrodb.org/v4/media", "SKIP_METADATA_HTTP " + response.code());
                            if (response.code() == 200) {
                                ResponseBody body = response.body();
                                if (body != null) {
                                    InputStream stream = body.byteStream();
                                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                                    byte[] buffer = new byte[4096];
                                    int read;
                                    // The metadata body is capped at 64 KiB
                                    while ((read = stream.read(buffer)) != -1) {
                                        // The limit is checked before each write, so exactly 65536
                                        // bytes are accepted. Sixteen full 4096-byte reads reach
                                        // it, and any further byte throws; the catch below absorbs
                                        // that.
                                        if (output.size() + read > 65536) {
                                            throw new IOException("Metadata too large");
                                        }
                                        output.write(buffer, 0, read);
                                    }
                                    // The body is decoded only after it is fully buffered, so a
                                    // multi-byte UTF-8 character split across two reads still
                                    // decodes correctly.
                                    list = StreamParser.parseSkipSegments(mediaRequest, previousDurationMs, new JSONObject(output.toString("UTF-8")));
                                    fetched = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Only the exception's simple class name is logged. Size-cap, network and
                        // JSON errors all end up here, and the code then continues to cache the
                        // empty list.
                        RequestLog.logRequest("https://api.theintrodb.org/v4/media",
                                "SKIP_METADATA_UNAVAILABLE ".concat(e.getClass().getSimpleName()));
                    }
                    HashMap responseCache = HttpSettings.responseCache;
                    synchronized (responseCache) {
                        // A successful parse is stored with 21600000 (six hours in ms); every
                        // other outcome is stored with 600000 (ten minutes in ms).
                        responseCache.put(previousCacheKey, new HostList(fetched ? 21600000L : 600000L, list));
                    }
                    // The callback runs on the thread executing this task, after the cache write.
                    callback.onResult(list);
                }
                return;
            }
            default: {
                // Any `kind` other than 0 lands here. The player is reached through the
                // dispatcher's `b.a` chain, and an analytics event built from the output and time
                // is sent through its collector.
                Q.j_2 dispatcher = (Q.j_2) this.target;
                Object output = this.callback;
                long timeMs = this.durationMs;
                O.z_2 listener = dispatcher.b;
                ExoPlayerImpl player = listener.a;
                DefaultAnalyticsCollector collector = player.analyticsCollector;
                AnalyticsListener.EventTime eventTime = collector.generateReadingMediaPeriodEventTime();
                collector.sendEvent(eventTime, 26, new P.f_2(eventTime, output, timeMs));
                // The listeners get a further event only when the output passed in is the player's
                // current video output.
                if (player.videoOutput == output) {
                    player.listeners.sendEvent(26, new B0.d_2(23));
                }
                return;
            }
        }
    }

    /**
     * Second mode: the output object is kept in `callback` and the time in `durationMs`.
     */
    public MetadataTask(Q.j_2 dispatcher, Object output, long timeMs) {
        this.kind = 1;
        this.target = dispatcher;
        this.callback = output;
        this.durationMs = timeMs;
    }
}
