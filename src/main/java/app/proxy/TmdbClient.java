/*
 * Fetches movie and TV metadata as JSON from the TMDB API or an authenticated catalog backend and
 * turns search results into app items. Every network call goes through request, which checks the
 * path, picks the bearer token, applies timeouts and a size limit, and parses the body.
 * fetchLocalized wraps request for Italian paths: it replaces non-Latin titles with English ones,
 * first from a second list request and then from up to six per-item lookups. search, discover,
 * fetchDetail, fetchBootstrap and fetchStreamingReleases build paths and delegate to it, and a
 * shared static cache keeps recent TV details.
 */
package app.proxy;

import app.compare.ResultComparator;
import app.model.EpisodeMeta;
import app.model.MediaItem;
import app.tasks.StringFormatter;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TmdbClient {
    /**
     * Six hours in milliseconds (6 × 60 × 60 × 1000 = 21,600,000); a cached TV detail older than
     * this is requested again.
     */
    private static final long DETAIL_TTL = 6 * 60 * 60 * 1000L;

    private static final int DETAIL_CACHE_LIMIT = 128;

    /**
     * Shared by all instances and keyed by endpoint plus /tv/id, each entry holding {time,
     * detail}; insertion order makes the first key the oldest, and every access synchronizes on
     * the map itself.
     */
    public static final LinkedHashMap<String, JSONObject> cache = new LinkedHashMap<>();

    public final String endpoint, token;

    public TmdbClient(String endpoint) {
        String configuredToken = "https://catalog.example/api/catalog".equals(endpoint)
                ? "authenticated-backend-marker" : null;
        URI uri = URI.create(endpoint);
        boolean local = "http".equals(uri.getScheme()) && "127.0.0.1".equals(uri.getHost());
        if (!"https://catalog.example/api/catalog".equals(endpoint)
                && !"https://api.themoviedb.org/3".equals(endpoint) && !local)
            throw new IllegalArgumentException("Endpoint metadata non consentito");
        if (configuredToken == null || !configuredToken.trim().matches("[A-Za-z0-9_.-]{20,4096}"))
            throw new IllegalArgumentException("Configura il token di lettura TMDB");
        this.endpoint = endpoint;
        this.token = configuredToken.trim();
    }

    /**
     * Also used as a type-only check by passing page 1; any type other than movie or tv, or a page
     * outside 1..500, throws.
     */
    public static void validatePage(int page, String type) {
        if (!"movie".equals(type) && !"tv".equals(type) || page < 1 || page > 500)
            throw new IllegalArgumentException("Pagina metadata non valida");
    }

    /**
     * A response without a results array is treated as a single item, so detail and list responses
     * are handled alike; null array entries are skipped.
     */
    public static ArrayList<JSONObject> resultsOf(JSONObject response) {
        ArrayList<JSONObject> results = new ArrayList<>();
        JSONArray array = response.optJSONArray("results");
        if (array == null) {
            results.add(response);
            return results;
        }
        for (int index = 0; index < array.length(); index++) {
            JSONObject item = array.optJSONObject(index);
            if (item != null)
                results.add(item);
        }
        return results;
    }

    public static boolean hasNonLatinTitle(JSONObject response) {
        for (JSONObject item : resultsOf(response)) {
            // Movies carry title while TV entries carry name; a missing key yields an empty
            // string, which never counts as non-Latin.
            if (containsNonLatin(item.optString(item.has("title") ? "title" : "name")))
                return true;
        }
        return false;
    }

    /**
     * Walks by code point so a surrogate pair is read as one character; digits, spaces and
     * punctuation are ignored and only letters outside the Latin script count, so "Amélie" gives
     * false and "東京" gives true.
     */
    public static boolean containsNonLatin(String value) {
        for (int index = 0; index < value.length();) {
            int codePoint = value.codePointAt(index);
            index += Character.charCount(codePoint);
            if (Character.isLetter(codePoint)
                    && Character.UnicodeScript.of(codePoint) != Character.UnicodeScript.LATIN)
                return true;
        }
        return false;
    }

    /**
     * Items are matched across the two responses by media_type:id, and an item without media_type
     * gets an empty prefix such as ":550". Only nonblank Latin English titles are stored, and only
     * Italian titles that contain non-Latin letters are overwritten.
     */
    public static void fillItalianTitles(JSONObject italian, JSONObject english) throws JSONException {
        HashMap<String, String> titles = new HashMap<>();
        for (JSONObject item : resultsOf(english)) {
            String title = item.optString(item.has("title") ? "title" : "name").trim();
            if (!title.isEmpty() && !containsNonLatin(title))
                titles.put(item.optString("media_type") + ":" + item.optLong("id"), title);
        }
        for (JSONObject item : resultsOf(italian)) {
            String key = item.has("title") ? "title" : "name";
            String title = titles.get(item.optString("media_type") + ":" + item.optLong("id"));
            if (title != null && containsNonLatin(item.optString(key)))
                item.put(key, title);
        }
    }

    public final JSONObject fetchLocalized(String path) {
        JSONObject response = request(path);
        // Nothing is done when all titles are already Latin or the path is not an Italian request,
        // since there would be no English counterpart to swap in.
        if (!hasNonLatinTitle(response) || !path.contains("language=it-IT"))
            return response;
        try {
            fillItalianTitles(response, request(path.replace("language=it-IT", "language=en-US")));
        } catch (Exception ignored) {
            return response;
        }
        if (!hasNonLatinTitle(response))
            return response;
        // Fallback type for items lacking media_type, taken from the path: /discover/movie gives
        // movie, while /trending/all/week gives an empty type, so such items are skipped below
        // unless they carry their own.
        String mediaType = path.contains("/movie") ? "movie" : path.contains("/tv") ? "tv" : "";
        // At most six remaining non-Latin titles are looked up one by one in English.
        int remaining = 6;
        for (JSONObject item : resultsOf(response)) {
            String key = item.has("title") ? "title" : "name";
            String type = item.optString("media_type", mediaType);
            long id = item.optLong("id");
            // The budget is checked before the skip test, so the loop ends as soon as six lookups
            // have been made.
            if (remaining == 0)
                break;
            if (!containsNonLatin(item.optString(key)) || id <= 0L
                    || !"movie".equals(type) && !"tv".equals(type))
                continue;
            remaining--;
            // A failed lookup is ignored and only leaves that one title unchanged; it still uses
            // up one of the six lookups.
            try {
                JSONObject english = request("/" + type + "/" + id + "?language=en-US");
                String title = english.optString("movie".equals(type) ? "title" : "name").trim();
                if (!title.isEmpty() && !containsNonLatin(title))
                    item.put(key, title);
            } catch (Exception ignored) {
            }
        }
        return response;
    }

    public static String imageUrl(String path, JSONObject configuration, boolean backdrop) {
        if (!path.matches("/[A-Za-z0-9_.-]+"))
            return "";
        JSONObject images = configuration.optJSONObject("configuration") == null ? null
                : configuration.optJSONObject("configuration").optJSONObject("images");
        if (images == null || !images.optString("secure_base_url")
                .equals("https://image.tmdb.org/t/p/"))
            return "";
        JSONArray sizes = images.optJSONArray(backdrop ? "backdrop_sizes" : "poster_sizes");
        String size = backdrop ? "w780" : "w342";
        boolean allowed = false;
        if (sizes != null)
            for (int index = 0; index < sizes.length(); index++)
                allowed |= size.equals(sizes.optString(index));
        return allowed ? StringFormatter.concat("https://image.tmdb.org/t/p/", size, path) : "";
    }

    @SneakyThrows
    public final JSONObject request(String path) {
        // Protocol-relative paths such as //host are refused, so appending the path to the
        // endpoint cannot change the host.
        if (!path.startsWith("/") || path.startsWith("//"))
            throw new IllegalArgumentException("Percorso non valido");
        boolean backend = endpoint.equals("https://catalog.example/api/catalog");
        String url = StringFormatter.concat(endpoint, path), bearer = token;
        if (backend) {
            // Backend calls need a signed-in, non-anonymous, email-verified user of the named
            // Firebase app, and that user's ID token replaces the stored token as the bearer.
            FirebaseUser user = FirebaseAuth.getInstance(FirebaseApp.getInstance("obbemex")).getCurrentUser();
            if (user == null || user.isAnonymous() || !user.isEmailVerified())
                throw new IOException("Accedi per usare il catalogo");
            // Waits at most 12 seconds for the ID token; a timeout or failure propagates as an
            // exception through SneakyThrows.
            bearer = Tasks.await(user.getIdToken(false), 12, TimeUnit.SECONDS).getToken();
            // The backend takes the API path as an encoded parameter with the original query
            // appended, so /tv/1?language=it-IT becomes endpoint?path=%2Ftv%2F1&language=it-IT.
            int query = path.indexOf('?');
            String endpointPath = query < 0 ? path : path.substring(0, query);
            url = StringFormatter.builderOf(endpoint, "?path=")
                    .append(URLEncoder.encode(endpointPath, "UTF-8"))
                    .append(query < 0 ? "" : "&" + path.substring(query + 1)).toString();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(12000);
        // Redirects are not followed, so any 3xx reply fails the 200 check below.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("Authorization", "Bearer " + bearer);
        connection.setRequestProperty("Accept", "application/json");
        try {
            int code = connection.getResponseCode();
            // A backend 404 is retried once on the fallback host with the same headers and
            // timeouts; a second non-200 is reported like any other.
            if (backend && code == 404) {
                connection.disconnect();
                connection = (HttpURLConnection) new URL(url.replace(
                        "https://catalog.example/api/catalog",
                        "https://catalog-fallback.example/api/catalog")).openConnection();
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(12000);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestProperty("Authorization", "Bearer " + bearer);
                connection.setRequestProperty("Accept", "application/json");
                code = connection.getResponseCode();
            }
            if (code != 200)
                throw new IOException(code == 401 || code == 403
                    ? "TMDB: credenziale non valida o accesso rifiutato."
                    : code == 429 ? "TMDB: troppe richieste. Riprova pi\u00f9 tardi."
                        : "TMDB: risposta HTTP " + code);
            try (InputStream input = connection.getInputStream()) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                long started = System.nanoTime();
                while ((read = input.read(buffer)) != -1) {
                    // Caps the body at 2 MiB (2,097,152 bytes) and 20 seconds of reading; the
                    // clock is only checked after each read returns, while a single stalled read
                    // is bounded by the 12-second read timeout.
                    if (data.size() + read > 2 * 1024 * 1024
                            || System.nanoTime() - started > 20_000_000_000L)
                        throw new IOException("Risposta metadata troppo grande o lenta");
                    data.write(buffer, 0, read);
                }
                return new JSONObject(data.toString(StandardCharsets.UTF_8.name()));
            }
        } finally {
            // Disconnects whichever connection is current, including the fallback one, since the
            // variable is reassigned.
            connection.disconnect();
        }
    }

    /**
     * query supplies the media type for results that lack media_type; a missing results array
     * yields an empty list.
     */
    public static ArrayList<MediaItem> parseSearchResults(String query, JSONObject response,
            JSONObject bootstrap) {
        ArrayList<MediaItem> results = new ArrayList<>();
        JSONArray source = response.optJSONArray("results");
        if (source == null)
            return results;
        for (int index = 0; index < source.length(); index++) {
            JSONObject item = source.optJSONObject(index);
            // Adult items, non-positive ids, types other than movie or tv and blank titles are all
            // dropped.
            if (item == null || item.optBoolean("adult"))
                continue;
            String type = item.optString("media_type", query);
            long id = item.optLong("id");
            if (id <= 0L || !"movie".equals(type) && !"tv".equals(type))
                continue;
            String title = item.optString("movie".equals(type) ? "title" : "name");
            if (title.trim().isEmpty())
                continue;
            String date = item.optString("movie".equals(type) ? "release_date" : "first_air_date");
            // The year is the first four digits of a date like 2023-05-01; a missing or malformed
            // date gives 0.
            int year = date.matches("[0-9]{4}-.*") ? Integer.parseInt(date.substring(0, 4)) : 0;
            JSONArray ids = item.optJSONArray("genre_ids");
            JSONObject lists = bootstrap.optJSONObject(
                    "movie".equals(type) ? "movieGenres" : "tvGenres");
            ArrayList<String> names = new ArrayList<>();
            // Genre names come from the bootstrap list for the item's type, in genre_ids order; an
            // id without a match adds nothing, and the names are joined with ", ".
            if (ids != null && lists != null) {
                JSONArray list = lists.optJSONArray("genres");
                for (int genreIndex = 0; genreIndex < ids.length(); genreIndex++)
                    if (list != null)
                        for (int listIndex = 0; listIndex < list.length(); listIndex++) {
                            JSONObject genre = list.optJSONObject(listIndex);
                            if (genre != null && genre.optInt("id") == ids.optInt(genreIndex))
                                names.add(genre.optString("name"));
                        }
            }
            StringBuilder joined = new StringBuilder();
            Iterator<String> iterator = names.iterator();
            while (iterator.hasNext()) {
                joined.append(iterator.next());
                if (iterator.hasNext())
                    joined.append(", ");
            }
            String genre = joined.toString();
            // The external id tmdb:type:id built here is the form that fetchDetail parses back.
            results.add(new MediaItem(
                title, "https://www.themoviedb.org/" + type + "/" + id, genre, "",
                "page", "", imageUrl(item.optString("poster_path"), bootstrap, false),
                new EpisodeMeta(type, year, "tmdb:" + type + ":" + id, -1, 0, genre),
                imageUrl(item.optString("backdrop_path"), bootstrap, true)));
        }
        return results;
    }

    public final JSONObject fetchDetail(MediaItem item) {
        // Expects ids like tmdb:movie:123; an id with a leading zero or non-digits is refused, and
        // validatePage then checks only the type.
        String[] parts = item.meta.externalId.split(":");
        if (parts.length != 3 || !"tmdb".equals(parts[0]) || !parts[2].matches("[1-9][0-9]*"))
            throw new IllegalArgumentException("Identit\u00e0 TMDB non valida");
        String media = parts[1];
        validatePage(1, media);
        // Adds external ids and watch providers to the detail in the same request.
        return fetchLocalized("/" + media + "/" + parts[2]
                + "?language=it-IT&append_to_response=external_ids,watch/providers");
    }

    /**
     * Collects configuration, genre lists, first discover pages, weekly trending and provider
     * lists in order, and any failure among these propagates. Only the streaming releases part
     * falls back to an error message, and the result is stamped with the current time and schema
     * 2.
     */
    public final JSONObject fetchBootstrap() throws JSONException {
        JSONObject data = new JSONObject().put("configuration", request("/configuration"));
        data.put("movieGenres", request("/genre/movie/list?language=it-IT"));
        data.put("tvGenres", request("/genre/tv/list?language=it-IT"));
        data.put("movies", discover("movie", 1, 0, 0));
        data.put("series", discover("tv", 1, 0, 0));
        data.put("trending", fetchLocalized("/trending/all/week?language=it-IT"));
        data.put("providers", request("/watch/providers/movie?language=it-IT&watch_region=IT"));
        data.put("tvProviders", request("/watch/providers/tv?language=it-IT&watch_region=IT"));
        try {
            data.put("streamingReleases",
                    fetchStreamingReleases(0, 0, System.currentTimeMillis(), "movie"));
        } catch (Exception ignored) {
            data.put("streamingReleasesError", "Novit\u00e0 delle piattaforme temporaneamente non disponibili");
        }
        return data.put("updated", System.currentTimeMillis()).put("schema", 2);
    }

    public final JSONObject search(String type, int page, String query) throws UnsupportedEncodingException {
        validatePage(page, type);
        // The length limit applies to the raw query while the emptiness check and the encoded
        // value use the trimmed one.
        if (query == null || query.trim().isEmpty() || query.length() > 120)
            throw new IllegalArgumentException("Ricerca tra 1 e 120 caratteri");
        return fetchLocalized("/search/" + type + "?language=it-IT&include_adult=false&page=" + page
                + "&query=" + URLEncoder.encode(query.trim(), "UTF-8"));
    }

    /**
     * A genre or provider of 0 or less leaves that filter out, and a provider filter also sets the
     * IT watch region.
     */
    public final JSONObject discover(String type, int page, int genre, int provider) {
        validatePage(page, type);
        String path = "/discover/" + type + "?language=it-IT&include_adult=false&sort_by=popularity.desc&page=" + page;
        if (genre > 0)
            path += "&with_genres=" + genre;
        if (provider > 0)
            path += "&watch_region=IT&with_watch_providers=" + provider;
        return fetchLocalized(path);
    }

    public final JSONObject fetchStreamingReleases(int genre, int provider, long now, String type)
            throws IOException, JSONException {
        validatePage(1, type);
        // Dates are formatted as yyyy-MM-dd in Rome time; the window reaches 180 days back for
        // movies and 30 for TV, and 30 days is 30 × 86,400,000 = 2,592,000,000 ms before now.
        DateFormat api = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        api.setTimeZone(TimeZone.getTimeZone("Europe/Rome"));
        boolean movie = type.equals("movie");
        String to = api.format(new Date(now));
        String from = api.format(new Date(now - (movie ? 180L : 30L) * 86_400_000L));
        String date = movie ? "primary_release_date" : "air_date";
        String genreFilter = genre > 0 ? "&with_genres=" + genre : "";
        String providerFilter = provider > 0 ? "&with_watch_providers=" + provider : "";
        // %7C is an encoded pipe, so flatrate, free and ad-supported offers are all accepted.
        String common = "/discover/" + type + "?language=it-IT&include_adult=false&page=1&sort_by="
                + (movie ? "primary_release_date.desc" : "popularity.desc")
                + "&watch_region=IT&with_watch_monetization_types=flatrate%7Cfree%7Cads&"
                + date + ".gte=" + from + "&" + date + ".lte=" + to
                + (type.equals("movie") ? "&include_video=false" : "&include_null_first_air_dates=false")
                + genreFilter + providerFilter;
        JSONObject response = fetchLocalized(common);
        // Movie results are returned as listed, while TV results are checked per show below.
        if (movie)
            return response;
        ArrayList<JSONObject> recent = new ArrayList<>();
        JSONArray results = response.optJSONArray("results");
        // Only the first 20 results are checked, each needing a detail fetch, and the loop stops
        // once 25 seconds have passed.
        long deadline = System.nanoTime() + 25_000_000_000L;
        int failures = 0;
        if (results != null)
            for (int index = 0; index < Math.min(20, results.length())
                    && System.nanoTime() < deadline; index++) {
                JSONObject item = results.optJSONObject(index);
                if (item == null || item.optLong("id") <= 0L)
                    continue;
                try {
                    if (addRecentEpisode(item, fetchTvDetail(item.getLong("id"), now), from, to))
                        recent.add(item);
                } catch (Exception ignored) {
                    failures++;
                }
            }
        // This throws only when nothing qualified and at least one fetch failed; with no failures,
        // an empty list is returned as a valid result.
        if (recent.isEmpty() && failures > 0)
            throw new IOException("Novit\u00e0 delle serie temporaneamente non disponibili");
        // Qualifying shows are sorted with ResultComparator(1) and replace the original results
        // array in the same response object.
        recent.sort(new ResultComparator(1));
        return response.put("results", new JSONArray(recent));
    }

    /**
     * Accepts the last aired episode only if its date lies in [minDate, maxDate] inclusive, which
     * string comparison handles because both use yyyy-MM-dd, and its season and episode numbers
     * are positive. The label starts as a new-episode label. If that season's own air date also
     * falls in the window, it becomes a new-series label for season 1 or a new-season label
     * otherwise.
     */
    public static boolean addRecentEpisode(JSONObject item, JSONObject detail,
            String minDate, String maxDate) throws JSONException {
        JSONObject episode = detail.optJSONObject("last_episode_to_air");
        if (episode == null)
            return false;
        String airDate = episode.optString("air_date");
        int season = episode.optInt("season_number"), number = episode.optInt("episode_number");
        if (!airDate.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}") || airDate.compareTo(minDate) < 0
                || airDate.compareTo(maxDate) > 0 || season <= 0 || number <= 0)
            return false;
        String label = StringFormatter.withTwoNumbers("Nuovo episodio \u00b7 S", season, number, " E");
        JSONArray seasons = detail.optJSONArray("seasons");
        if (seasons != null)
            for (int index = 0; index < seasons.length(); index++) {
                JSONObject current = seasons.optJSONObject(index);
                if (current == null || current.optInt("season_number") != season)
                    continue;
                String seasonDate = current.optString("air_date");
                if (!seasonDate.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")
                        || seasonDate.compareTo(minDate) < 0 || seasonDate.compareTo(maxDate) > 0)
                    continue;
                label = season == 1 ? "Nuova serie"
                        : StringFormatter.withNumber(season, "Nuova stagione \u00b7 S");
            }
        item.put("recent_air_date", airDate).put("recent_label", label);
        return true;
    }

    public final JSONObject fetchTvDetail(long id, long now) throws JSONException {
        String key = endpoint + "/tv/" + id;
        // The lock is held only for the lookup and the insert, not during the network request
        // between them.
        synchronized (cache) {
            JSONObject cached = cache.get(key);
            if (cached != null && now - cached.optLong("time") < DETAIL_TTL)
                return cached.getJSONObject("detail");
        }
        JSONObject detail = request("/tv/" + id + "?language=it-IT");
        synchronized (cache) {
            // At 128 entries the first key in insertion order, the oldest, is evicted before the
            // new detail is stored with its fetch time.
            if (cache.size() >= DETAIL_CACHE_LIMIT)
                cache.remove(cache.keySet().iterator().next());
            cache.put(key, new JSONObject().put("time", now).put("detail", detail));
        }
        return detail;
    }
}
