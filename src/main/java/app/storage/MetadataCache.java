/*
 * Wraps the "metadata" preferences. The constructor reads the stored snapshot and the runtime
 * config's apiBase once. getPage and putPage keep each page as a JSON envelope of its write time
 * and value under "page:" plus the key. Reads compare that time against PAGE_LIFETIME_MS, so stale
 * entries stay stored but are reported as missing. Absent or unreadable JSON parses to null
 * instead of throwing.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.proxy.StreamParser;

/**
 * The catalog's configuration and cache: the endpoint from the runtime config, the bootstrap
 * snapshot (genres, providers, image sizes) and catalog pages kept for 30 minutes, all in the
 * "metadata" preferences.
 */
public final class MetadataCache {
    /**
     * 30 × 60,000 = 1,800,000 ms.
     */
    public static final long PAGE_LIFETIME_MS = 30 * 60_000L;

    public final Object context;
    public Object snapshot;
    private final SharedPreferences prefs;
    private final String apiBase;

    public MetadataCache(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = context.getSharedPreferences("metadata", Context.MODE_PRIVATE);
        // This is null when nothing is stored or the stored text is not valid JSON, and isReady
        // then reports false.
        this.snapshot = parse(prefs.getString("snapshot", null));
        String base = "";
        // Any failure here leaves apiBase as "": a missing config, a missing "metadata" object or
        // a missing key. hasApiBase and isEnabled then report false.
        try {
            base = StreamParser.loadRuntimeConfig(context).getJSONObject("metadata").getString("apiBase");
        } catch (Exception noConfig) {
        }
        this.apiBase = base;
    }

    public String getApiBase() {
        return apiBase;
    }

    public boolean hasApiBase() {
        return !apiBase.isEmpty();
    }

    public boolean isEnabled() {
        return hasApiBase();
    }

    /** The bootstrap snapshot has been loaded once. */
    public boolean isReady() {
        return snapshot != null;
    }

    /** A page stored less than 30 minutes ago, else null; a null key is never cached. */
    public JSONObject getPage(String key) {
        if (key == null) return null;
        JSONObject entry = parse(prefs.getString("page:" + key, null));
        // A page written at time t is still returned at t + 1,800,000 ms, because the comparison
        // is strict, and is dropped at t + 1,800,001 ms. An envelope without "time" reads as 0 and
        // is therefore always stale.
        if (entry == null || System.currentTimeMillis() - entry.optLong("time") > PAGE_LIFETIME_MS) return null;
        // This is null if the envelope holds no object under "value".
        return entry.optJSONObject("value");
    }

    public void putPage(String key, JSONObject page) {
        if (key == null || page == null) return;
        try {
            // apply writes in the background, so a getPage call right after still sees the edit in
            // memory.
            prefs.edit().putString("page:" + key, new JSONObject().put("time", System.currentTimeMillis()).put("value", page).toString()).apply();
        } catch (JSONException cannotHappen) {
            // put with a finite long, a JSONObject and a non-null name does not throw, so reaching
            // this line is unexpected.
            throw new IllegalStateException(cannotHappen);
        }
    }

    private static JSONObject parse(String text) {
        try {
            return text == null ? null : new JSONObject(text);
        } catch (JSONException broken) {
            return null;
        }
    }
}
