/*
 * One class plays several roles, and the constructor picks the role: mode 0 keeps the app's JSON
 * state in the profile's SharedPreferences, mode 2 caches media-source suppliers, mode 3 holds
 * connection objects, mode 4 describes an RPC method and mode 1 holds player settings. The untyped
 * fields are reused by each role and cast inside each method, so a method works only on an
 * instance built by the matching constructor. In mode 0 the whole state is one JSON string under
 * "data": getData parses it with a cache, loadData returns a fresh copy to edit, and saveData or
 * writeData stores it back. Sync records under "_records" track changes, and dirty local records
 * win over remote ones in mergeRecords.
 */
package app.proxy;

import app.auth.ConnectionResult;
import app.checks.Checks;
import app.common.Supplier;
import app.common.ToStringHelper;
import app.datasource.DataSourceFactory;
import app.extractor.ExtractorFactory;
import app.loader.ReflectiveFactoryLoader;
import app.mediasource.FactoryLoader;
import app.mediasource.MediaSourceFactory;
import app.model.EpisodeMeta;
import app.model.MediaItem;
import app.player.PlayerConfig;
import app.player.PlayerDefaults;
import app.protolite.ProtoInputStream;
import app.protolite.ProtoMarshaller;
import app.protolite.ProtoRegistry;
import app.rpc.KnownLength;
import app.rpc.Marshaller;
import app.rpc.MethodType;
import app.rpc.Status;
import app.rpc.StatusException;
import app.settings.SourceSettings;
import app.state.AppState;
import app.strings.ToStrings;
import app.tasks.StringFormatter;
import app.util2.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.hls.HlsMediaSource;

import com.google.android.gms.common.api.internal.X_2;
import com.google.protobuf.C0_2;
import com.google.protobuf.O_2;
import com.google.protobuf.m0;

import it.obbemex.tv.PlayerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DataStore implements com.google.android.gms.common.internal.d_2, ResultCallback {
    // selects which role this instance plays; only mode 4 changes toString()
    public final int mode;
    /**
     * In mode 0, true makes saveData run AppUtils.mergeRecords against the stored state before
     * writing; in mode 4 it holds the sampledToLocalTracing flag that toString prints.
     */
    public boolean syncEnabled;
    /**
     * Holds the application Context in mode 0, a supplier cache map in mode 2, the request
     * marshaller in mode 4 and the api key in mode 3.
     */
    public Object context;
    /**
     * Holds the profile name in mode 0, the full method name in mode 4, the primary player config
     * in mode 1 and a second HashMap in mode 2.
     */
    public Object profile;
    /**
     * Holds SharedPreferences in mode 0; in the other modes it holds the activity, the extractor
     * factory, the method type or the client.
     */
    public final Object prefs;
    /**
     * Holds the last JSONObject parsed by getData in mode 0; in other modes it holds the response
     * marshaller, the manager or the settings.
     */
    public Object cachedJson;
    /**
     * Holds the exact String instance that cachedJson was parsed from, compared by identity in
     * getData; in mode 4 it holds the service part of the method name.
     */
    public Object cachedRaw;

    /**
     * Mode 3 constructor: keeps the manager in cachedJson, the client in prefs and the api key in
     * context, which are the three objects onSignInFailed reads.
     */
    public DataStore(com.google.android.gms.common.api.internal.h_2 manager, com.google.android.gms.common.api.g_2 client,
            com.google.android.gms.common.api.internal.a_2 apiKey) {
        mode = 3;
        cachedJson = manager;
        profile = null;
        cachedRaw = null;
        syncEnabled = false;
        this.prefs = client;
        context = apiKey;
    }

    public static void validateItem(JSONObject x) throws JSONException {
        String u = x.getString("url");
        if (!StreamParser.isHttpUrl(u) && !u.startsWith("content://")) throw new JSONException("URL non valido nel backup");
        // The result is ignored; the call is there only so a missing title throws.
        x.getString("title");
        String subtitle = x.optString("subtitle");
        if (!subtitle.isEmpty() && !StreamParser.isHttpUrl(subtitle)) throw new JSONException("Sottotitoli non validi nel backup");
        String k = x.optString("kind", "video");
        if (!k.equals("video") && !k.equals("page")) throw new JSONException("Tipo di elemento non valido");
        if (!x.optString("poster").isEmpty() && !StreamParser.isHttpUrl(x.optString("poster"))) throw new JSONException("Copertina non valida");
        if (x.has("identity")) {
            JSONObject id = x.optJSONObject("identity");
            if (id == null) throw new JSONException("Identit\u00e0 non valida");
            EpisodeMeta m = StreamParser.toSource(x).meta;
            if (!m.type.equals(id.optString("type", "unknown")) || !m.externalId.equals(id.optString("externalId")) || id.optString("genres").length() > 256 || m.year != id.optInt("year") || m.season != id.optInt("season", -1) || m.episode != id.optInt("episode")) throw new JSONException("Identit\u00e0 non valida");
        }
        String referrer = x.optString("referrer");
        if (!referrer.isEmpty() && !StreamParser.isHttpUrl(referrer)) throw new JSONException("Riferimento non valido");
    }

    /**
     * Returns a new, detached empty array when channels is absent or not an array; callers must
     * put it back into data for it to be kept.
     */
    public static JSONArray getChannelsArray(JSONObject data) {
        JSONArray a = data.optJSONArray("channels");
        return a != null ? a : new JSONArray();
    }

    /**
     * Joins the two parts as "service/method"; the mode 4 constructor splits on the last slash to
     * get the service part back.
     */
    public static String fullMethodName(String fullServiceName, String methodName) {
        Checks.checkNotNullWithMessage(fullServiceName, "fullServiceName");
        Checks.checkNotNullWithMessage(methodName, "methodName");
        return fullServiceName + "/" + methodName;
    }

    /**
     * Mode 4 only: wraps the message together with the request marshaller's parser, so a
     * parseProtobuf whose marshaller shares that parser returns the message directly instead of
     * reading bytes.
     */
    public ProtoInputStream toStream(com.google.protobuf.F_2 message) {
        ProtoMarshaller marshaller = (ProtoMarshaller) context;
        // The getClass() call is only a null check; it throws NullPointerException before any
        // stream is built.
        marshaller.getClass();
        return new ProtoInputStream(message, marshaller.parser);
    }

    /**
     * Does a linear scan by URL over the watched list; getItems rebuilds every MediaItem on each
     * call, so the cost grows with the list.
     */
    public boolean isWatched(MediaItem item) {
        ArrayList<MediaItem> watched = getItems("watched");
        for (MediaItem m : watched) {
            if (m.url.equals(item.url)) return true;
        }
        return false;
    }

    /**
     * Mode 3: looks up the connection stored for the api key in the manager, and does nothing if
     * there is none. Otherwise it disconnects that connection's client with a message naming the
     * client class and the result, then calls the connection with the result.
     */
    public void onSignInFailed(ConnectionResult result) {
        com.google.android.gms.common.api.internal.D_2 connection = (com.google.android.gms.common.api.internal.D_2) ((com.google.android.gms.common.api.internal.h_2) cachedJson).s
                .get((com.google.android.gms.common.api.internal.a_2) context);
        if (connection != null) {
            com.google.android.gms.common.internal.E_2.c(connection.m.w);
            com.google.android.gms.common.api.g_2 client = connection.b;
            client.disconnect("onSignInFailed for " + client.getClass().getName() + " with " + result);
            connection.m(result, null);
        }
    }

    @Override
    public void a(ConnectionResult result) {
        ((com.google.android.gms.common.api.internal.h_2) cachedJson).w.post(new X_2(1, this, result));
    }

    /**
     * Clears dirty only on records whose opId still equals the snapshot value, so a record given a
     * new opId after the snapshot stays dirty. It writes through writeData, so saveData's record
     * merge does not run.
     */
    public void markRecordsClean(LinkedHashMap<String, String> snapshot) throws JSONException {
        JSONObject data = loadData(), records = AppUtils.getOrEmptyObject("_records", data);
        for (Map.Entry<String, String> entry : snapshot.entrySet()) {
            JSONObject record = records.optJSONObject(entry.getKey());
            if (record != null && entry.getValue().equals(record.optString("opId"))) record.put("dirty", false);
        }
        writeData(data);
    }

    /**
     * Replaces any channel with the same URL by a new entry in state "loaded" that holds the
     * converted items. Other fields of the replaced entry are dropped, and the new entry goes at
     * the end of the array.
     */
    public void saveChannelItems(String name, String url, List<MediaItem> list) throws JSONException {
        JSONObject data = loadData();
        JSONArray channels = getChannelsArray(data);
        JSONArray items = new JSONArray();
        for (MediaItem m : list) items.put(StreamParser.toJson(m));
        // The loop runs backwards so that removing index i does not skip the element after it.
        for (int i = channels.length() - 1; i >= 0; i--)
            if (channels.getJSONObject(i).optString("url").equals(url)) channels.remove(i);
        channels.put(new JSONObject().put("name", name).put("url", url).put("items", items).put("state", "loaded"));
        data.put("channels", channels);
        saveData(data);
    }

    /**
     * Flattens the items of all channels into one list keyed by URL. A repeated URL keeps its
     * first position in the LinkedHashMap but takes the later item's values: channels A [x1, y]
     * and B [x2], where x1 and x2 share a URL, give [x2, y].
     */
    public ArrayList<MediaItem> getAllItems() {
        LinkedHashMap<String, MediaItem> map = new LinkedHashMap<>();
        JSONArray channels = getChannels();
        for (int i = 0; i < channels.length(); i++) {
            JSONArray items = channels.optJSONObject(i).optJSONArray("items");
            if (items == null) continue;
            for (int j = 0; j < items.length(); j++) {
                MediaItem m = StreamParser.toSource(items.optJSONObject(j));
                map.put(m.url, m);
            }
        }
        return new ArrayList<>(map.values());
    }

    /**
     * Applies remote sync records, each keyed by a SHA-256 of kind and id, to a fresh copy of the
     * local state. Each record is checked first, and any failure throws, which drops the whole
     * batch before anything is written. Records of kind settings and source carry a url payload;
     * favorite, watched and progress carry a video object, and progress also carries a
     * non-negative position.
     */
    public void mergeRecords(LinkedHashMap<String, JSONObject> remote) throws JSONException {
        JSONObject local = loadData();
        for (Map.Entry<String, JSONObject> entry : remote.entrySet()) {
            String key = entry.getKey();
            JSONObject record = entry.getValue();
            String kind = record.getString("kind");
            String payloadText = record.getString("payload");
            JSONObject payload = new JSONObject(payloadText);
            // The limit counts the UTF-8 bytes of the payload text, so 8192 ASCII characters pass
            // and 8193 fail; the payload has already been parsed by this point.
            if (payloadText.getBytes(StandardCharsets.UTF_8).length > 8192) {
                throw new JSONException("Record troppo grande");
            }
            boolean isSource = kind.equals("source");
            // watched is the default list; favorite and progress records replace it further down.
            String listKey = "watched";
            String id;
            if (!isSource && !kind.equals("settings")) {
                if (!kind.equals("favorite") && !kind.equals("watched") && !kind.equals("progress")) {
                    throw new JSONException("Tipo non valido");
                }
                MediaItem video = StreamParser.toSource(payload.getJSONObject("video"));
                String videoKind = video.kind;
                String poster = video.poster;
                String subtitle = video.subtitle;
                id = video.url;
                if (!StreamParser.isHttpUrl(id) || !subtitle.isEmpty() && !StreamParser.isHttpUrl(subtitle)
                        || !poster.isEmpty() && !StreamParser.isHttpUrl(poster)
                        || !videoKind.equals("page") && !videoKind.equals("video")) {
                    throw new JSONException("Video non valido");
                }
                if (kind.equals("progress") && payload.getLong("position") < 0L) {
                    throw new JSONException("Posizione non valida");
                }
            } else {
                if (!StreamParser.isHttpUrl(payload.getString("url"))) {
                    throw new JSONException("URL non valido");
                }
                // Every settings record shares the fixed id "sourceList", so there is only one
                // settings record; source records are identified by their URL.
                id = kind.equals("settings") ? "sourceList" : payload.getString("url");
            }
            // The key must equal AppUtils.computeSha256Hex of kind and id, which ties each record
            // to the item it changes and rejects a payload stored under another key.
            if (!key.equals(AppUtils.computeSha256Hex(kind, id))) {
                throw new JSONException("Identit\u00e0 del record non valida");
            }
            JSONObject records = AppUtils.getOrEmptyObject("_records", local);
            JSONObject existing = records.optJSONObject(key);
            // local changes that are not yet uploaded win over remote ones
            if (existing == null || !existing.optBoolean("dirty")) {
                // getBoolean throws when deleted is missing, so every record that gets applied
                // must carry it.
                boolean deleted = record.getBoolean("deleted");
                // A deleted settings record leaves the current sourceListUrl in place.
                if (kind.equals("settings")) {
                    if (!deleted) {
                        local.put("sourceListUrl", payload.getString("url"));
                    }
                } else if (kind.equals("source")) {
                    JSONArray channels = local.optJSONArray("channels");
                    if (channels == null) {
                        channels = new JSONArray();
                    }
                    JSONObject channel = null;
                    // Every channel with this URL is removed. Because the loop runs backwards, the
                    // one kept for reuse is the lowest-index match, so its items and state survive
                    // and only its name changes.
                    for (int i = channels.length() - 1; i >= 0; i--) {
                        if (id.equals(channels.getJSONObject(i).optString("url"))) {
                            channel = channels.getJSONObject(i);
                            channels.remove(i);
                        }
                    }
                    if (!deleted) {
                        // A new channel starts empty and in state pending, the same as channels
                        // made by addChannels.
                        if (channel == null) {
                            channel = new JSONObject().put("url", id).put("items", new JSONArray())
                                    .put("state", "pending");
                        }
                        channel.put("name", payload.optString("name", "Canale"));
                        channels.put(channel);
                    }
                    local.put("channels", channels);
                } else {
                    // favorite maps to favorites, watched to watched, and progress to history.
                    if (kind.equals("favorite")) {
                        listKey = "favorites";
                    } else if (!kind.equals("watched")) {
                        listKey = "history";
                    }
                    JSONArray list = local.optJSONArray(listKey);
                    if (list == null) {
                        list = new JSONArray();
                    }
                    for (int i = list.length() - 1; i >= 0; i--) {
                        if (id.equals(list.getJSONObject(i).optString("url"))) {
                            list.remove(i);
                        }
                    }
                    if (!deleted) {
                        // Copies the video through its string form, so later edits to the list
                        // entry leave the payload untouched.
                        JSONObject video = new JSONObject(payload.getJSONObject("video").toString());
                        if (kind.equals("progress")) {
                            // lastPlayedAt comes from the payload, otherwise from the record's
                            // legacyPlayedAt, and is clamped to at least 0; optLong gives 0 when
                            // the value is absent.
                            video.put("lastPlayedAt",
                                    Math.max(0L,
                                    payload.has("lastPlayedAt") ? payload.optLong("lastPlayedAt")
                                    : record.optLong("legacyPlayedAt")));
                        }
                        list.put(video);
                    }
                    local.put(listKey, list);
                    if (kind.equals("progress")) {
                        JSONObject positions = AppUtils.getOrEmptyObject("positions", local);
                        if (deleted) {
                            positions.remove(id);
                        } else {
                            positions.put(id, payload.getLong("position"));
                        }
                        local.put("positions", positions);
                        // A zero or missing duration leaves any stored duration as it is rather
                        // than overwriting it.
                        JSONObject durations = AppUtils.getOrEmptyObject("durations", local);
                        if (deleted) {
                            durations.remove(id);
                        } else if (payload.optLong("duration") > 0L) {
                            durations.put(id, payload.optLong("duration"));
                        }
                        local.put("durations", durations);
                    }
                }
                // Stores a copy of the applied record marked clean, so it does not count as a
                // pending local change.
                records.put(key, new JSONObject(record.toString()).put("dirty", false));
                local.put("_records", records);
            }
        }
        // Snapshot taken before trimHistory, so AppUtils.mergeRecords receives both the pre- and
        // post-normalization state.
        JSONObject previous = new JSONObject(local.toString());
        StreamParser.trimHistory(local);
        AppUtils.mergeRecords(previous, local);
        // writeData is used here because the record merge has already run just above.
        writeData(local);
    }

    /**
     * Sets state "error" and the message on every channel with this URL; an unknown URL changes
     * nothing, but the data is saved anyway.
     */
    public void markChannelError(String url, String message) throws JSONException {
        JSONObject data = loadData();
        JSONArray channels = getChannelsArray(data);
        for (int i = 0; i < channels.length(); i++) {
            if (url.equals(channels.getJSONObject(i).optString("url")))
                channels.getJSONObject(i).put("state", "error").put("error", message);
        }
        data.put("channels", channels);
        saveData(data);
    }

    /**
     * Reads from the object cached by getData, so the returned array is shared with the cache, and
     * edits to it change the cached state without saving it.
     */
    public JSONArray getChannels() {
        JSONObject data = getData();
        return getChannelsArray(data);
    }

    /**
     * Empties history, positions and durations, and lets AppUtils.mergeRecords compare the before
     * and after copies. It then marks every live progress record deleted and dirty with a fresh
     * opId, so each one stays dirty until markRecordsClean sees that opId; records already deleted
     * are left alone.
     */
    public void clearHistory() throws JSONException { JSONObject d = loadData(), old = new JSONObject(d.toString()); d.put("history", new JSONArray()).put("positions", new JSONObject()).put("durations", new JSONObject()); AppUtils.mergeRecords(old, d); JSONObject records = AppUtils.getOrEmptyObject("_records", d); for (Iterator<String> i = records.keys(); i.hasNext();) { String key = i.next(); JSONObject record = records.optJSONObject(key); if (record != null && "progress".equals(record.optString("kind")) && !record.optBoolean("deleted")) records.put(key, new JSONObject(record.toString()).put("deleted", true).put("dirty", true).put("opId", UUID.randomUUID().toString())); } d.put("_records", records); writeData(d); }

    /**
     * Does the same linear URL scan as isWatched, over the favorites list.
     */
    public boolean isFavorite(MediaItem item) {
        ArrayList<MediaItem> favorites = getItems("favorites");
        for (MediaItem m : favorites) {
            if (m.url.equals(item.url)) return true;
        }
        return false;
    }

    /**
     * Returns a Supplier cached per content type and builds it on first use: 0 for DASH, 1 for
     * SmoothStreaming, 2 for HLS, 3 for RTSP, and 4 for a FactoryLoader built from this instance.
     * Any other value throws IllegalArgumentException. The SmoothStreaming and RTSP factories are
     * loaded by class name, so a class missing from the classpath raises ClassNotFoundException,
     * which sneakyThrow passes on unchecked.
     */
    public Supplier getSourceFactory(int contentType) {
        try {
            // The cache is the HashMap that the mode 2 constructor puts in context, keyed by boxed
            // ints.
            HashMap cache = (HashMap) context;
            Supplier cached = (Supplier) cache.get(contentType);
            if (cached != null) {
                return cached;
            }
            DataSourceFactory dataSourceFactory = (DataSourceFactory) this.cachedRaw;
            dataSourceFactory.getClass();
            Supplier supplier;
            if (contentType != 0) {
                if (contentType != 1) {
                    if (contentType != 2) {
                        if (contentType != 3) {
                            if (contentType != 4) {
                                throw new IllegalArgumentException(StringFormatter.withNumber(contentType, "Unrecognized contentType: "));
                            }
                            supplier = new FactoryLoader(this, dataSourceFactory, 3);
                        } else {
                            Class factoryClass = Class.forName("androidx.media3.exoplayer.rtsp.RtspMediaSource$Factory")
                                    .asSubclass(MediaSourceFactory.class);
                            supplier = new ReflectiveFactoryLoader(factoryClass, 3);
                        }
                    } else {
                        Class factoryClass = HlsMediaSource.Factory.class.asSubclass(MediaSourceFactory.class);
                        supplier = new FactoryLoader(factoryClass, dataSourceFactory, 2);
                    }
                } else {
                    Class factoryClass = Class.forName("androidx.media3.exoplayer.smoothstreaming.SsMediaSource$Factory")
                            .asSubclass(MediaSourceFactory.class);
                    supplier = new FactoryLoader(factoryClass, dataSourceFactory, 1);
                }
            } else {
                Class factoryClass = DashMediaSource.Factory.class.asSubclass(MediaSourceFactory.class);
                supplier = new FactoryLoader(factoryClass, dataSourceFactory, 0);
            }
            cache.put(contentType, supplier);
            return supplier;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Appends a pending channel, named after its host, for each URL not yet known. URLs are
     * compared with one trailing slash removed, so a stored URL ending in "/" matches the same URL
     * without it, and a URL repeated in urls is added only once. listUrl is also stored as
     * sourceListUrl.
     */
    public void addChannels(String listUrl, List<String> urls) throws JSONException {
        JSONObject data = loadData();
        JSONArray channels = getChannelsArray(data);
        HashSet<String> known = new HashSet<>();
        for (int i = 0; i < channels.length(); i++)
            known.add(channels.getJSONObject(i).getString("url").replaceAll("/$", ""));
        for (String u : urls) {
            if (!known.add(u.replaceAll("/$", ""))) continue;
            // URI.create throws IllegalArgumentException on a malformed URL and aborts the whole
            // call before anything is saved.
            channels.put(new JSONObject().put("name", URI.create(u).getHost()).put("url", u).put("items", new JSONArray()).put("state", "pending"));
        }
        data.put("channels", channels).put("sourceListUrl", listUrl);
        saveData(data);
    }

    /**
     * Mode 4: turns a stream into a message using the response marshaller. A stream made by
     * toStream with the same parser returns its message without parsing. A KnownLength stream of
     * up to 4 MiB is read whole into a per-thread buffer, and a length of 0 returns the default
     * instance; any other stream is handed to the parser as it is. A parse failure becomes a
     * StatusException with INTERNAL status.
     */
    public com.google.protobuf.a_2 parseProtobuf(InputStream stream) {
        ProtoMarshaller marshaller = (ProtoMarshaller) cachedJson;
        marshaller.getClass();
        if (stream instanceof ProtoInputStream && ((ProtoInputStream) stream).parser == marshaller.parser) {
            try {
                com.google.protobuf.F_2 message = ((ProtoInputStream) stream).message;
                if (message == null) {
                    throw new IllegalStateException("message not available");
                }
                return message;
            } catch (IllegalStateException ignored) {
                // fall through and parse the stream contents
            }
        }
        com.google.protobuf.q_2 input = null;
        try {
            if (stream instanceof KnownLength) {
                int available = stream.available();
                // 4194304 bytes is 4 MiB; a larger stream skips the buffer.
                if (available > 0 && available <= 4194304) {
                    ThreadLocal bufferCache = ProtoMarshaller.bufferCache;
                    // The per-thread buffer is held through a WeakReference, so it is reused
                    // across calls but can be collected; it is replaced when it is gone or shorter
                    // than the length needed.
                    Reference reference = (Reference) bufferCache.get();
                    byte[] buffer;
                    if (reference == null || (buffer = (byte[]) reference.get()) == null
                            || buffer.length < available) {
                        buffer = new byte[available];
                        bufferCache.set(new WeakReference<>(buffer));
                    }
                    int remaining;
                    int read;
                    // Reads until all the available bytes have arrived or the stream ends. An
                    // early end throws: with available 100, reading 60 and then -1 gives "size
                    // inaccurate: 100 != 60".
                    for (remaining = available; remaining > 0; remaining -= read) {
                        read = stream.read(buffer, available - remaining, remaining);
                        if (read == -1) {
                            break;
                        }
                    }
                    if (remaining != 0) {
                        throw new RuntimeException("size inaccurate: " + available + " != " + (available - remaining));
                    }
                    input = com.google.protobuf.q_2.h(buffer, 0, available, false);
                } else if (available == 0) {
                    return marshaller.defaultInstance;
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        if (input == null) {
            input = new com.google.protobuf.p_2(stream);
        }
        // A negative limit means none is set, and the input keeps its own default.
        int recursionLimit = marshaller.recursionLimit;
        if (recursionLimit >= 0) {
            if (recursionLimit < 0) {
                throw new IllegalArgumentException(StringFormatter.withNumber(recursionLimit, "Recursion limit cannot be negative: "));
            }
            input.b = recursionLimit;
        }
        try {
            m0 parser = marshaller.parser;
            com.google.protobuf.w_2 registry = ProtoRegistry.extensionRegistry;
            com.google.protobuf.F_2 message = com.google.protobuf.F_2.q(((com.google.protobuf.E_2) parser).a, input, registry);
            if (!com.google.protobuf.F_2.k(message, true)) {
                throw new O_2(new C0_2().getMessage());
            }
            input.a(0);
            return message;
        } catch (O_2 e) {
            // The parse failure is kept as the cause, with a fixed description.
            Status status = Status.INTERNAL.withDescription("Invalid protobuf byte sequence").withCause(e);
            throw new StatusException(status);
        }
    }

    /**
     * Looks up the position under the URL of the history entry that StreamParser.findHistoryEntry
     * matches, or under the item's own URL if there is none. It returns 0 when there is no
     * positions map or no stored value.
     */
    public long getSavedPosition(MediaItem item) {
        JSONObject positions = getData().optJSONObject("positions");
        if (positions == null) return 0L;
        JSONObject history = StreamParser.findHistoryEntry(getData().optJSONArray("history"), item);
        return positions.optLong(history == null ? item.url : history.optString("url", item.url));
    }

    /**
     * A positive duration argument wins; otherwise the duration already stored for the URL is
     * used, read before recordHistory runs. For example, a duration of 0 with 5400000 stored
     * writes 5400000 back, and when both are 0 nothing is put. durations is read again after
     * recordHistory, since that call works on the same data object.
     */
    public void saveDuration(MediaItem item, long position, long duration) throws JSONException {
        JSONObject data = loadData(), durations = data.optJSONObject("durations");
        long knownDuration = duration > 0 ? duration : durations == null ? 0 : durations.optLong(item.url);
        StreamParser.recordHistory(data, StreamParser.toJson(item), position, System.currentTimeMillis());
        durations = data.optJSONObject("durations");
        if (durations == null) durations = new JSONObject();
        if (knownDuration > 0) durations.put(item.url, knownDuration);
        data.put("durations", durations);
        saveData(data);
    }

    /**
     * Removes every entry with the item's URL from the named list, then appends the item if add is
     * true, so an item added again moves to the end. For history, the oldest entry is dropped once
     * the list passes 200, and only one entry goes per call.
     */
    public void updateList(String key, MediaItem item, boolean add) throws JSONException {
        try {
            JSONObject data = loadData();
            JSONArray list = data.optJSONArray(key);
            if (list == null) list = new JSONArray();
            for (int i = list.length() - 1; i >= 0; i--)
                if (list.getJSONObject(i).optString("url").equals(item.url)) list.remove(i);
            if (add) list.put(StreamParser.toJson(item));
            if (key.equals("history") && list.length() > 200) list.remove(0);
            data.put(key, list);
            saveData(data);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the shared cached object, which is parsed again only when a different String
     * instance is stored; a stored string that is not valid JSON gives an empty object.
     * synchronized keeps cachedJson and cachedRaw updated together, and edits to the result are
     * not saved.
     */
    public synchronized JSONObject getData() {
        String raw = ((SharedPreferences) prefs).getString("data", "{}");
        // reparse only when a different string instance is stored
        if (raw != (String) this.cachedRaw) {
            JSONObject parsed;
            try {
                parsed = new JSONObject(raw);
            } catch (JSONException e) {
                parsed = new JSONObject();
            }
            this.cachedJson = parsed;
            this.cachedRaw = raw;
        }
        return (JSONObject) this.cachedJson;
    }

    /**
     * Reconciles the channels with a freshly fetched source list. It first renames channels to the
     * single new URL that their family now has, then adds fetched URLs from families neither
     * present nor seen before, and finally adds everything fetched to the seen list in
     * preferences.
     */
    public void migrateSubscription(ArrayList<String> fetched) throws IOException, JSONException {
        SharedPreferences p = (SharedPreferences) this.prefs;
        String expectedProfile = (String) profile;
        Context appContext = (Context) context;
        // Returns early when the active profile is no longer the one this store was opened for, so
        // the preferences of another profile stay unchanged.
        if (!expectedProfile.equals(AppState.profileName(appContext))) {
            return;
        }
        ArrayList<String> seen;
        if (p.contains("sourceSubscriptionSeenV1")) {
            // Reads the stored seen list through mergeHistory with nothing to add.
            seen = StreamParser.mergeHistory(p.getString("sourceSubscriptionSeenV1", "[]"), Collections.EMPTY_LIST);
        } else {
            // On first run the bundled baseline asset is used as the seen list, so URLs listed
            // there are not added as new channels.
            try (InputStream stream = appContext.getAssets().open("source-subscription-baseline.txt")) {
                seen = StreamParser.parseSourceList(SourceFetcher.readText(stream));
            }
        }
        ArrayList<String> current = new ArrayList<>();
        JSONArray channels = getChannels();
        for (int i = 0; i < channels.length(); i++) {
            current.add(channels.getJSONObject(i).getString("url"));
        }
        HashSet<String> seenSet = new HashSet<>(seen);
        HashMap<String, List<String>> families = new HashMap<>();
        for (String url : fetched) {
            String family = StreamParser.familyKey(url);
            // Only URLs whose family key starts with "family:" are grouped as rename targets.
            if (family.startsWith("family:")) {
                families.computeIfAbsent(family, new StoreFunction(1)).add(url);
            }
        }
        HashSet<String> taken = new HashSet<>(current);
        LinkedHashMap<String, String> renames = new LinkedHashMap<>();
        for (String url : current) {
            List<String> candidates = families.get(StreamParser.familyKey(url));
            // A rename needs all of the following: the URL was seen, SiteResolver.toHttpsOrigin
            // accepts it, its family has exactly one fetched URL, that URL differs from it, and
            // taken.add succeeds. Because of the last check, no two channels get the same target
            // and none is renamed onto an existing channel.
            if (seenSet.contains(url) && SiteResolver.toHttpsOrigin(url) != null && candidates != null
                    && (candidates.size() == 1 && (!url.equals(candidates.get(0)) && taken.add(candidates.get(0))))) {
                renames.put(url, candidates.get(0));
            }
        }
        if (!renames.isEmpty()) {
            JSONObject data = loadData();
            JSONArray array = getChannelsArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject channel = array.getJSONObject(i);
                String oldUrl = channel.getString("url");
                String newUrl = renames.get(oldUrl);
                if (newUrl != null) {
                    channel.put("url", newUrl);
                    // The name follows the new host only while it still equals the old host; any
                    // other name is kept.
                    if (URI.create(oldUrl).getHost().equals(channel.optString("name"))) {
                        channel.put("name", URI.create(newUrl).getHost());
                    }
                }
            }
            data.put("channels", array);
            saveData(data);
            // current is rebuilt so that the family checks below see the renamed URLs.
            current = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                current.add(array.getJSONObject(i).getString("url"));
            }
        }
        HashSet<String> currentFamilies = new HashSet<>();
        HashSet<String> seenFamilies = new HashSet<>();
        for (String url : current) {
            currentFamilies.add(StreamParser.familyKey(url));
        }
        for (String url : seen) {
            seenFamilies.add(StreamParser.familyKey(url));
        }
        ArrayList<String> added = new ArrayList<>();
        for (String url : fetched) {
            String family = StreamParser.familyKey(url);
            // Adds at most one URL per family, the first in fetched order, and skips families
            // already present or seen. If a1 and a2 belong to a new family A, only a1 is added.
            if (!currentFamilies.contains(family) && !seenFamilies.contains(family)) {
                added.add(url);
                currentFamilies.add(family);
            }
        }
        if (!added.isEmpty()) {
            addChannels(getSourceListUrl(), added);
        }
        // The seen list grows by every fetched URL, including those not added, so a family whose
        // channel is later removed is not added again on the next fetch.
        ArrayList<String> merged = StreamParser.mergeHistory(new JSONArray(seen).toString(), fetched);
        p.edit().putString("sourceSubscriptionSeenV1", new JSONArray(merged).toString()).apply();
    }

    public void restoreBackup(String text) throws JSONException {
        JSONObject backup = new JSONObject(text);
        if (!"obbemex-backup".equals(backup.optString("format")) || backup.optInt("version") != 1) {
            throw new JSONException("Il file non \u00e8 un backup ObbeMex versione 1");
        }
        String[] listKeys = {"channels", "favorites", "history", "watched"};
        int i = 0;
        for (int k = 0; k < 4; k++) {
            String listKey = listKeys[k];
            if (backup.has(listKey)) {
                JSONArray entries = backup.getJSONArray(listKey);
                if (entries.length() > 10000) {
                    throw new JSONException("Backup troppo grande");
                }
                for (int j = 0; j < entries.length(); j++) {
                    JSONObject entry = entries.getJSONObject(j);
                    if (listKey.equals("channels")) {
                        entry.getString("name");
                        String url = entry.getString("url");
                        if (!StreamParser.isHttpUrl(url) && !url.startsWith("content://")) {
                            throw new JSONException("Fonte non valida nel backup");
                        }
                        JSONArray items = entry.getJSONArray("items");
                        if (items.length() > 10000) {
                            throw new JSONException("Catalogo troppo grande nel backup");
                        }
                        for (int n = 0; n < items.length(); n++) {
                            validateItem(items.getJSONObject(n));
                        }
                    } else {
                        validateItem(entry);
                    }
                }
            }
        }
        String[] mapKeys = {"positions", "durations"};
        for (; i < 2; i++) {
            String mapKey = mapKeys[i];
            if (backup.has(mapKey)) {
                JSONObject values = backup.getJSONObject(mapKey);
                Iterator<String> iterator = values.keys();
                while (iterator.hasNext()) {
                    if (values.getLong(iterator.next()) < 0L) {
                        throw new JSONException("Posizione video non valida");
                    }
                }
            }
        }
        if (backup.has("sourceListUrl") && !StreamParser.isHttpUrl(backup.getString("sourceListUrl"))) {
            throw new JSONException("Indirizzo lista non valido");
        }
        // With _records dropped, the restored data carries no sync records of its own; when
        // syncEnabled is set, saveData lets AppUtils.mergeRecords compare it with the current
        // state.
        backup.remove("_records");
        saveData(backup);
    }

    @Override
    public String toString() {
        switch (mode) {
            case 4:
                {
                    ToStringHelper helper = ToStrings.helper(this);
                    helper.add((String) profile, "fullMethodName");
                    // In mode 4 these fields hold the method descriptor parts; idempotent and safe
                    // are always printed as false.
                    helper.add((MethodType) prefs, "type");
                    helper.addFlag("idempotent", false);
                    helper.addFlag("safe", false);
                    helper.addFlag("sampledToLocalTracing", syncEnabled);
                    helper.add((Marshaller) context, "requestMarshaller");
                    helper.add((Marshaller) cachedJson, "responseMarshaller");
                    helper.add(null, "schemaDescriptor");
                    helper.omitNullValues = true;
                    return helper.toString();
                }
            default:
                return super.toString();
        }
    }

    /**
     * Parses a fresh object on every call, apart from the getData cache, so callers can edit it
     * before saving; stored text that is not valid JSON gives an empty object.
     */
    public JSONObject loadData() {
        String raw = ((SharedPreferences) prefs).getString("data", "{}");
        try {
            return new JSONObject(raw);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * When syncEnabled is set, AppUtils.mergeRecords receives the stored state and the new one
     * before the write; if the stored state is invalid, IllegalStateException is thrown and
     * nothing is written.
     */
    public void saveData(JSONObject data) {
        if (syncEnabled) {
            try {
                AppUtils.mergeRecords(loadData(), data);
            } catch (JSONException e) {
                throw new IllegalStateException("Stato locale non valido", e);
            }
        }
        writeData(data);
    }

    /**
     * apply() writes to disk in the background, but the new String is visible in memory at once,
     * so the next getData sees a different instance and parses it again.
     */
    public void writeData(JSONObject data) {
        ((SharedPreferences) prefs).edit().putString("data", data.toString()).apply();
    }

    /**
     * For history, builds items in the order of StreamParser.dedupeHistory and skips those that
     * StreamParser.isWatchedToEnd reports as finished, using the stored position and duration with
     * 0 as the default. For any other key, the stored list is returned reversed, so the entry
     * appended last comes first.
     */
    public ArrayList<MediaItem> getItems(String key) {
        JSONArray a = getData().optJSONArray(key);
        ArrayList<MediaItem> out = new ArrayList<>();
        if (key.equals("history")) {
            JSONObject d = getData();
            JSONObject positions = d.optJSONObject("positions"), durations = d.optJSONObject("durations");
            for (Object entry : StreamParser.dedupeHistory(d.optJSONArray("history"))) {
                JSONObject item = (JSONObject) entry;
                if (!StreamParser.isWatchedToEnd(positions == null ? 0 : positions.optLong(item.optString("url")), durations == null ? 0 : durations.optLong(item.optString("url")))) out.add(StreamParser.toSource(item));
            }
        }
        else if (a != null) for (int i = a.length() - 1; i >= 0; i--) out.add(StreamParser.toSource(a.optJSONObject(i)));
        return out;
    }

    /**
     * Runs once per preferences file, guarded by sourcesSeededV2. syncEnabled is switched off
     * during the add, so the seeded channels skip the record merge, and finally always sets it to
     * true even if parsing throws. The flag is written only after success, so a failed attempt
     * runs again next time.
     */
    public void seedSources(String rawList) throws JSONException {
        SharedPreferences p = (SharedPreferences) this.prefs;
        if (p.getBoolean("sourcesSeededV2", false)) return;
        syncEnabled = false;
        try {
            ArrayList<String> urls = StreamParser.parseSourceList(rawList);
            addChannels(getSourceListUrl(), urls);
        } finally {
            syncEnabled = true;
        }
        p.edit().putBoolean("sourcesSeededV2", true).apply();
    }

    /**
     * Falls back to a built-in list URL when no sourceListUrl is stored.
     */
    public String getSourceListUrl() {
        return getData().optString("sourceListUrl", "https://sourcelist.example/raw/list");
    }

    /**
     * Mode 0 constructor: keeps the application context rather than the one passed in, opens the
     * private SharedPreferences file named after the current profile, and turns on sync merging.
     */
    public DataStore(Context context) {
        mode = 0;
        syncEnabled = true;
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext;
        String name = AppState.profileName(applicationContext);
        profile = name;
        prefs = applicationContext.getSharedPreferences(name, 0);
    }

    /**
     * Mode 4 constructor: checks each part for null in parameter order and stores it in the shared
     * fields. cachedRaw gets the text before the last slash, or null if there is no slash;
     * "pkg.Svc/Get" gives "pkg.Svc".
     */
    public DataStore(MethodType type, String fullMethodName, ProtoMarshaller requestMarshaller, ProtoMarshaller responseMarshaller,
            boolean sampledToLocalTracing) {
        mode = 4;
        new AtomicReferenceArray<>(2);
        Checks.checkNotNullWithMessage(type, "type");
        this.prefs = type;
        Checks.checkNotNullWithMessage(fullMethodName, "fullMethodName");
        profile = fullMethodName;
        int lastSlash = fullMethodName.lastIndexOf('/');
        cachedRaw = lastSlash == -1 ? null : fullMethodName.substring(0, lastSlash);
        Checks.checkNotNullWithMessage(requestMarshaller, "requestMarshaller");
        context = requestMarshaller;
        Checks.checkNotNullWithMessage(responseMarshaller, "responseMarshaller");
        cachedJson = responseMarshaller;
        syncEnabled = sampledToLocalTracing;
    }

    /**
     * Mode 1 constructor: keeps the activity and the primary and secondary player configs; the
     * other fields keep their defaults, with syncEnabled false.
     */
    public DataStore(PlayerActivity activity) {
        mode = 1;
        this.prefs = activity;
        PlayerDefaults defaults = PlayerDefaults.INSTANCE;
        profile = PlayerConfig.primary;
        cachedRaw = PlayerConfig.secondary;
    }

    /**
     * Mode 2 constructor: context and profile start as empty HashMaps, and getSourceFactory uses
     * context as its cache keyed by content type.
     */
    public DataStore(ExtractorFactory extractors, SourceSettings settings) {
        mode = 2;
        this.prefs = extractors;
        cachedJson = settings;
        context = new HashMap<>();
        profile = new HashMap<>();
        syncEnabled = true;
    }

    // rethrows any throwable without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
