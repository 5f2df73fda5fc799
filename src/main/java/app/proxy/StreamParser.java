/*
 * Provides the stateless parsing and checking steps that the proxy layer chains together. Sources
 * start as lists (parseSourceList) or as pages (parseCatalog, resolvePageSources), and each page
 * strategy builds MediaItems keyed by URL; the first strategy with results wins. Item identity
 * comes from external ids, series keys and title keys, which isSameItem, isRelatedHistory and
 * sameTitleFamily combine. recordHistory, dedupeHistory and trimHistory use those rules to keep
 * one newest record per movie or series, inside a caller's JSON object with history, positions and
 * durations. Payloads from decodePlayerLink and direct streams from fetchToastflixStreams pass
 * validatePlayerPayload. Nothing is cached between calls, and callers own every map and JSON
 * object that gets changed.
 */
package app.proxy;

import app.handlers.EntryPriorityKey;
import app.handlers.MediaRequest;
import app.model.EpisodeMeta;
import app.model.MediaItem;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;
import okio.ByteString;

/**
 * Static helpers for matching media items, parsing catalogs and pages, keeping watch history, and
 * checking runtime config and player payloads. The class is abstract and has only static members,
 * so it is never instantiated.
 */
public abstract class StreamParser {
    /**
     * isAdHost matches these as the exact host or as any subdomain of them.
     */
    public static final String[] AD_DOMAINS = {"doubleclick.net", "googlesyndication.com", "googleadservices.com",
            "adsterra.com", "adsterra.net", "popads.net", "popcash.net", "propellerads.com", "onclickads.net",
            "exoclick.com", "exosrv.com", "trafficjunky.net", "juicyads.com", "a-ads.com"};

    /**
     * Two items are the same when their URLs are equal. Otherwise only movie/episode pairs of the
     * same type can match, and the checks run in a fixed order: external id first, then title
     * family, then the movie title and year.
     */
    public static boolean isSameItem(MediaItem a, MediaItem b) {
        // Exact URL equality short-circuits everything, so two items with different metadata still
        // match when they point at the same address. Every other match needs the metadata rules
        // below.
        if (a.url.equals(b.url)) return true;
        EpisodeMeta ma = a.meta, mb = b.meta;
        // Only a's type is captured here. The next check requires b's type to equal it, so the
        // type rules below apply to both items.
        String ida = ma.externalId, idb = mb.externalId, type = ma.type;
        // Any other type, or a type mismatch, can only match through an identical URL.
        if (!type.equals(mb.type) || !(type.equals("movie") || type.equals("episode"))) return false;
        if (type.equals("episode")) {
            // Both episodes need a season of at least 0 and a non-zero episode, and the two must
            // agree. An episode with unknown numbers never matches by metadata.
            if (ma.season < 0 || mb.season < 0 || ma.episode == 0 || mb.episode == 0 || ma.season != mb.season || ma.episode != mb.episode) return false;
        }
        // L'identificativo esterno distingue gli episodi: se presente non deve
        // essere ignorato dalle euristiche esplicite applicate ai soli titoli.
        if (!ida.isEmpty() && !idb.isEmpty()) {
            // Equal ids decide the match on their own, even when titles or years differ.
            if (ida.equals(idb)) return true;
            // This drops the last ':' part of each id. "imdb:tt1" and "imdb:tt2" both become
            // "imdb", so two different ids in the same scheme are a definite mismatch and the
            // title rules below are skipped.
            if (ida.substring(0, ida.lastIndexOf(':')).equals(idb.substring(0, idb.lastIndexOf(':')))) return false;
        }
        // Episodes reach this point with equal season and episode numbers and no conflicting id.
        // Ids in different schemes, e.g. "imdb:tt1" and "tmdb:tv:5", do not block this title
        // check.
        if (type.equals("episode") && sameTitleFamily(a, b)) return true;
        // Movie titles are compared with normal(), so punctuation and accents must match, unlike
        // the fold() comparison in filterByTitle.
        String na = normal(a.title);
        // "video" is excluded because parseCatalog gives that default title to untitled M3U
        // entries, and such titles would otherwise match each other. A movie also needs a known,
        // equal year.
        return type.equals("movie") && ma.year > 0 && ma.year == mb.year &&
                !na.isEmpty() && !na.equals("video") && na.equals(normal(b.title));
    }

    /**
     * History entries are related when both sides are episodes or "tv" parents and share an
     * external id, a series key, a title family, or a parent/child link in either direction.
     */
    public static boolean isRelatedHistory(MediaItem entry, MediaItem current) {
        EpisodeMeta me = entry.meta, mc = current.meta;
        // An item counts as an episode side when isEpisodeItem accepts it or its type is "tv", so
        // series parents and their episodes can relate.
        boolean eEpisode = isEpisodeItem(entry) || "tv".equals(me.type);
        boolean cEpisode = isEpisodeItem(current) || "tv".equals(mc.type);
        // Two movies are never related here; isSameItem is what matches them.
        if (!eEpisode || !cEpisode) return false;
        // Only entry's id is tested for emptiness, which is enough because equality then implies
        // current's id is non-empty too. isTvLink is tried in both directions, so argument order
        // does not matter.
        return !entry.meta.externalId.isEmpty() && entry.meta.externalId.equals(mc.externalId)
                || sameSeriesKey(entry, current) || sameTitleFamily(entry, current)
                || isTvLink(entry, current) || isTvLink(current, entry);
    }

    /**
     * This keeps punctuation and case-folds after NFKC. It is used for exact title comparison,
     * e.g. "  Dark   Side " becomes "dark side".
     */
    public static String normal(String s) { return Normalizer.normalize(s, Normalizer.Form.NFKC).trim().replaceAll("\\s+", " ").toLowerCase(java.util.Locale.ROOT); }

    /**
     * This is coarser than normal(). Accents are split off by NFD and dropped, then everything
     * outside a-z0-9 is removed, e.g. "L'Été 1985" becomes "lete1985". A title with no Latin
     * letters or digits folds to "".
     */
    public static String fold(String s) { return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9]", ""); }

    /**
     * This is true only when the requested page describes the same title and episode as the
     * current one and the URL is a plain watch URL for that title.
     */
    public static boolean isSameEpisodeRequest(String url, JSONObject current, JSONObject requested) {
        // redirectToLogin must be present and exactly false. A missing value or true rejects.
        if (!isStreamingUnityWatchUrl(url) || !Boolean.FALSE.equals(requested.opt("redirectToLogin"))) return false;
        JSONObject ct = current.optJSONObject("title"), rt = requested.optJSONObject("title");
        // A payload without a "title" object on either side never matches.
        if (ct == null || rt == null) return false;
        // The id must be "tt" followed by digits and equal on both sides. The numeric title ids
        // must also be positive and equal, e.g. 42 and 42.
        String externalId = ct.optString("imdb_id");
        if (!externalId.matches("tt[0-9]+") || !externalId.equals(rt.optString("imdb_id")) ||
                ct.optLong("id") <= 0 || ct.optLong("id") != rt.optLong("id")) return false;
        // 10 is the length of "/it/watch/". The path shape was already checked, so only a number
        // too large for a long can make this throw.
        try { if (ct.optLong("id") != Long.parseLong(URI.create(url).getPath().substring(10))) return false; }
        catch (Exception ignored) { return false; }
        // An absent "episode" object gives null, and the next check compares its presence on both
        // sides.
        JSONObject ce = current.optJSONObject("episode"), re = requested.optJSONObject("episode");
        // Both sides must have an episode object or neither. When present, id, number and
        // season_id must all be positive and equal.
        if ((ce != null) != (re != null) || (ce != null && (ce.optLong("id") <= 0 ||
                ce.optLong("id") != re.optLong("id") || ce.optInt("number") <= 0 ||
                ce.optInt("number") != re.optInt("number") || ce.optLong("season_id") <= 0 ||
                ce.optLong("season_id") != re.optLong("season_id")))) return false;
        // isStreamingUnityWatchUrl already limited the raw query to "e=" plus digits, so only the
        // number follows the first two characters.
        String query = URI.create(url).getRawQuery();
        // A watch URL without "e=" accepts both movie and episode payloads.
        if (query == null) return true;
        // A URL that names an episode cannot match payloads that have no episode.
        if (ce == null) return false;
        // 2 is the length of "e=". The episode id in the URL must equal the payload's episode id.
        try { return ce.optLong("id") == Long.parseLong(query.substring(2)); }
        catch (Exception ignored) { return false; }
    }

    /**
     * Gate for the watch-URL rules in isSameEpisodeRequest and buildStreamingUnityUrl. Malformed
     * input gives false instead of an exception.
     */
    public static boolean isStreamingUnityWatchUrl(String url) {
        try {
            URI u = URI.create(url);
            // Only a bare https URL for this host is accepted: no user info, port or fragment, and
            // a numeric title id without a leading zero. The query may only be "e=" plus a
            // positive number.
            return "https".equals(u.getScheme()) && "streamingunity.fun".equals(u.getHost()) && u.getUserInfo() == null && u.getPort() == -1 && u.getFragment() == null && u.getPath().matches("/it/watch/[1-9][0-9]*") && (u.getRawQuery() == null || u.getRawQuery().matches("e=[1-9][0-9]*"));
        } catch (Exception ignored) { return false; }
    }

    public static boolean isExtractorUrl(String endpoint) {
        // toastflixUri returns null for any other host or scheme, and that null ends the check
        // before getPath is read. An "/extractor/abc" path passes only with a query.
        URI uri = toastflixUri(endpoint);
        // The length limit of 16,384 is checked along with the slug of 1 to 32 characters. A query
        // is mandatory.
        return endpoint.length() <= 16_384 && uri != null && uri.getPath().matches("/extractor/[a-z0-9_-]{1,32}") && uri.getQuery() != null;
    }

    /**
     * This returns null instead of throwing for unparseable input, or for any scheme, host, port,
     * user info or fragment other than the bare https host.
     */
    public static URI toastflixUri(String endpoint) {
        try {
            // URI.create throws IllegalArgumentException on bad syntax. It is caught, so the
            // method ends with null.
            URI uri = URI.create(endpoint);
            if ("https".equals(uri.getScheme()) && "toastflix.stremio-italia.eu".equals(uri.getHost()) && uri.getPort() == -1 && uri.getUserInfo() == null && uri.getFragment() == null) return uri;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The order matters. The bare root is checked before the host groups, and "declared" catches
     * any other https host that is not blocked. Unparseable or non-https input yields "".
     */
    public static String detectProvider(String input) {
        try {
            // The host is read before any check, so unparseable input throws here and goes
            // straight to the empty result.
            String host = URI.create(input).getHost();
            // Only the bare root counts, with or without a trailing slash. Any longer path on that
            // host falls through to the later checks.
            if (isToastflixRoot(input)) return "toastflix";
            if (HostGroups.isStreamingUnity(host)) return "inertia";
            if (HostGroups.isGroupBHost(host)) return "cb01";
            if ("vixsrc.to".equals(host)) return "vixsrc";
            if (HostGroups.isAltaHost(host)) return "alta";
            // The scheme is tested only in this fallback, so the host families above match
            // whatever the scheme. Blocked torrent hosts give "".
            if (host != null && "https".equals(URI.create(input).getScheme()) && !isBlockedTorrentHost(input)) return "declared";
        } catch (Exception ignored) {
        }
        return "";
    }

    /** Sources that only answer searches for a catalog title and have no catalog to browse. */
    public static boolean isSearchOnlySource(String sourceUrl) {
        // Both providers come from detectProvider: the first only for the bare root, the second
        // for one exact host.
        String provider = detectProvider(sourceUrl);
        return provider.equals("toastflix") || provider.equals("vixsrc");
    }

    /** A page on a mirror family's host is resolved to the family's current host before it loads. */
    public static boolean needsResolution(String url) {
        // hostGroup gives "" for hosts outside every family. Only IllegalArgumentException is
        // caught, which is what URI.create throws on bad syntax.
        try { return !HostGroups.hostGroup(URI.create(url).getHost()).isEmpty(); } catch (IllegalArgumentException ignored) { return false; }
    }

    /**
     * Null and whitespace-only strings are both treated as having no text.
     */
    public static boolean hasText(String value) { return value != null && !value.trim().isEmpty(); }

    public static boolean isToastflixRoot(String endpoint) {
        // This is an exact string comparison, so a different case, an explicit port or a query
        // does not count as the root.
        return "https://toastflix.stremio-italia.eu".equals(endpoint) || "https://toastflix.stremio-italia.eu/".equals(endpoint);
    }

    /**
     * Known host families collapse to "family:<name>", so mirrors share one key. Any other input
     * just loses a trailing slash, and input that fails to parse is returned unchanged.
     */
    public static String familyKey(String input) {
        try {
            // toHttpsOrigin yields null for anything but a bare https origin, so only bare origins
            // can collapse into a family. An address with a path keeps its own key.
            String origin = SiteResolver.toHttpsOrigin(input);
            String family = origin == null ? "" : HostGroups.hostGroup(URI.create(origin).getHost());
            // Only one trailing slash is removed, so an input ending in "//" keeps one.
            return family.isEmpty() ? input.replaceAll("/$", "") : "family:" + family;
        } catch (Exception ignored) {
            return input;
        }
    }

    /**
     * A title matches only when its fold() equals the query's. Type "unknown" passes any requested
     * type, and a year of 0 on either side means no year filter.
     */
    public static ArrayList filterByTitle(List<MediaItem> source, String query, String mediaType, int year) {
        ArrayList results = new ArrayList<>();
        // The query is folded once and each title is folded per item, so "L'Été" matches a title
        // of "L ETE".
        String normalizedQuery = fold(query);
        for (MediaItem item : source) {
            EpisodeMeta meta = item.meta;
            String title = item.title;
            if (!(meta.type.equals(mediaType) || meta.type.equals("unknown")) || !normalizedQuery.equals(fold(title))) continue;
            if (year != 0 && meta.year != 0 && year != meta.year) continue;
            results.add(item);
        }
        // Results keep the source order; no ranking is applied.
        return results;
    }

    /**
     * Fetches the stream list for an item accepted by isStreamUrlValid and turns each usable entry
     * into a MetadataRecord. The record holds a 24-hex identity, a one-line label, the binge group
     * and a player object. Bad entries are skipped one by one. An invalid request or response
     * throws IOException, and unparseable JSON throws JSONException.
     */
    public static ArrayList fetchToastflixStreams(MediaItem item) throws IOException, NoSuchAlgorithmException, JSONException {
        if (!isStreamUrlValid(item.url)) throw new IOException("Richiesta ToastFlix non valida");
        // Only the path is fetched. The variant query is used only to validate the request.
        String endpoint = item.url.split("\\?", 2)[0];
        // The body must be a JSON object, or JSONException leaves the method.
        JSONObject payload = new JSONObject(SourceFetcher.fetchWithRedirects(endpoint, "", false).message);
        JSONArray rawStreams = payload.optJSONArray("streams");
        // A missing streams array, or one with more than 100 entries, rejects the whole response.
        if (rawStreams == null || rawStreams.length() > 100) throw new IOException("Risposta ToastFlix non valida");
        ArrayList results = new ArrayList<>();
        HashSet<String> identities = new HashSet<>();
        for (int i = 0; i < rawStreams.length(); i++) {
            // Non-object entries are skipped.
            JSONObject raw = rawStreams.optJSONObject(i);
            if (raw == null) continue;
            String directUrl = raw.optString("url"), externalUrl = raw.optString("externalUrl");
            // Entries with a direct url need a strict https address. Entries without one need an
            // extractor URL instead. When both are set, only the direct url is used.
            if ((!directUrl.isEmpty() && !isSafeHttpsUrl(directUrl)) || (directUrl.isEmpty() && !isExtractorUrl(externalUrl))) continue;
            String title = raw.optString("name", "ToastFlix");
            // Without a "description", the stream's "title" field is used, and when that is absent
            // the description is "".
            String description = raw.optString("description", raw.optString("title"));
            JSONObject behaviorHints = raw.optJSONObject("behaviorHints");
            String group = behaviorHints == null ? "" : behaviorHints.optString("bingeGroup");
            // An oversized binge group is ignored, so identity falls back to title plus
            // description.
            if (group.length() > 256) group = "";
            // The identity text is the binge group when there is one, else title and description
            // joined by a line break. Streams of one group therefore share one identity.
            String identitySource = group.isEmpty() ? title + "\n" + description : group;
            // Every Java platform must provide SHA-256, so NoSuchAlgorithmException is only
            // declared.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(identitySource.getBytes(StandardCharsets.UTF_8));
            StringBuilder identityBuilder = new StringBuilder();
            // The first 12 digest bytes give 24 lowercase hex characters. This is the same shape
            // isStreamUrlValid accepts for "variant=".
            for (int index = 0; index < 12; index++) identityBuilder.append(String.format(java.util.Locale.ROOT, "%02x", digest[index] & 0xff));
            String identity = identityBuilder.toString();
            // A repeated identity keeps only the first accepted stream, in response order.
            if (identities.contains(identity)) continue;
            JSONObject player = new JSONObject();
            // Extractor entries carry only externalUrl and skip validatePlayerPayload, because
            // isExtractorUrl already checked them.
            if (directUrl.isEmpty()) player.put("externalUrl", externalUrl);
            else {
                player.put("url", directUrl);
                // Only proxyHeaders is copied from the hints. Other hint fields never reach the
                // player payload.
                if (behaviorHints != null && behaviorHints.has("proxyHeaders")) {
                    player.put("behaviorHints", new JSONObject().put("proxyHeaders", behaviorHints.get("proxyHeaders")));
                }
                if (raw.has("subtitles")) player.put("subtitles", raw.get("subtitles"));
                // Validation runs on the object as built, so the copied proxyHeaders and subtitles
                // are checked in the form they will be used.
                try { validatePlayerPayload(player); }
                catch (IOException ignored) {
                    // The log gets the host root and a fixed code, not the stream URL.
                    RequestLog.logRequest("https://toastflix.stremio-italia.eu", "TOAST_UNSUPPORTED_STREAM");
                    continue;
                }
            }
            // The identity is recorded only after validation passes, so a rejected stream does not
            // block a later one that hashes the same.
            identities.add(identity);
            // Line breaks become separators so the label stays on one line. It is then cut to 240
            // characters.
            String label = (title + " · " + description).replaceAll("[\\r\\n]+", " · ");
            // For title "A" and description "B\nC", the label is "A · B · C".
            results.add(new MetadataRecord(identity, label.substring(0, Math.min(240, label.length())), group, player));
        }
        return results;
    }

    /**
     * This throws JSONException when the data-page element is missing, and also when its JSON has
     * no props object.
     */
    public static JSONObject fetchPageProps(Notice notice) throws JSONException {
        // notice.tag is the base URI of the parsed document. Only the first #app element that has
        // data-page is read.
        Node app = Jsoup.parse(notice.message, notice.tag).selectFirst("#app[data-page]");
        if (app == null) throw new JSONException("Missing page metadata");
        // data-page holds JSON text, and getJSONObject throws when "props" is missing or is not an
        // object.
        return new JSONObject(app.attr("data-page")).getJSONObject("props");
    }

    /**
     * Each title with an id and a slug becomes a title page. Its metadata and poster are then
     * filled in on the entry stored under that key.
     */
    public static void addTitles(JSONArray titles, String origin, String sourceAddress, String label, LinkedHashMap<String, MediaItem> entries, String imageBase) throws JSONException {
        // A null array does nothing, so callers can pass optJSONArray results directly.
        if (titles == null) return;
        for (int i = 0; i < titles.length(); i++) {
            // A non-object row throws JSONException and ends the whole call, but entries already
            // added stay in place.
            JSONObject title = titles.getJSONObject(i);
            if (!title.has("id") || !title.has("slug")) continue;
            String slug = title.getString("slug");
            // Slugs are limited to letters, digits, '_' and '-', so they can go into the path
            // unescaped.
            if (!slug.matches("[\\p{L}\\p{N}_-]+")) continue;
            // The page URL is origin + "/it/titles/" + id + "-" + slug, e.g. id 42 and slug "dark"
            // give "/it/titles/42-dark". The name falls back to the slug.
            addPage(entries, title.optString("name", slug), origin + "/it/titles/" + title.getLong("id") + "-" + slug, label, sourceAddress);
            String key = origin + "/it/titles/" + title.getLong("id") + "-" + slug;
            // addPage may skip the address (non-http, equal to the source, or already present), so
            // the entry is looked up again.
            if (!entries.containsKey(key)) continue;
            MediaItem current = entries.get(key);
            int releaseYear = 0; JSONArray translations = title.optJSONArray("translations");
            // If several rows carry a valid release_date, the last one wins.
            if (translations != null) for (int j = 0; j < translations.length(); j++) {
                JSONObject row = translations.getJSONObject(j); String value = row.optString("value");
                // The year comes only from a release_date of the form YYYY-MM-DD. Any other value
                // leaves 0, which means unknown.
                if ("release_date".equals(row.optString("key")) && value.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")) releaseYear = Integer.parseInt(value.substring(0, 4));
            }
            // An IMDb id gets the "imdb:" prefix as given, e.g. "tt123" becomes "imdb:tt123".
            // Unlike resolvePageSources, this does not check the id's shape.
            String externalId = title.optString("imdb_id"); if (!externalId.isEmpty()) externalId = "imdb:" + externalId;
            // An IMDb id is preferred. Otherwise a positive TMDB id gives e.g. "tmdb:tv:1399", and
            // the type is kept because TMDB ids repeat across types.
            if (externalId.isEmpty() && title.optLong("tmdb_id") > 0) externalId = "tmdb:" + title.optString("type") + ":" + title.optLong("tmdb_id");
            // The entry is rebuilt with the same page fields but new meta: the title's type, year
            // and id. Season and episode are 0 because this is a title page.
            entries.put(key, new MediaItem(current.title, current.url, current.group, current.subtitle, current.kind, current.referrer, current.poster, new EpisodeMeta(title.optString("type"), releaseYear, externalId, 0, 0, "")));
            JSONArray images = title.optJSONArray("images");
            // Posters need cdn_url to be an http(s) URL. Only the first "poster" image whose plain
            // file name ends in .webp, .jpg or .png is used.
            if (isHttpUrl(imageBase) && images != null) for (int j = 0; j < images.length(); j++) {
                JSONObject image = images.getJSONObject(j); String filename = image.optString("filename");
                if ("poster".equals(image.optString("type")) && filename.matches("[A-Za-z0-9_-]+\\.(?:webp|jpg|png)")) {
                    // The entry was just replaced with new metadata, so it is fetched again before
                    // adding the poster.
                    MediaItem item = entries.get(key);
                    // A trailing slash on the base is removed, so a base ending "/" and file
                    // "a.jpg" give ".../images/a.jpg".
                    entries.put(key, new MediaItem(item.title, item.url, item.group, item.subtitle, item.kind, item.referrer,
                            imageBase.replaceAll("/$", "") + "/images/" + filename, item.meta)); break;
                }
            }
        }
    }

    /**
     * The first entry for an address wins, and later calls never overwrite it. Links back to the
     * source page are dropped.
     */
    public static void addPage(LinkedHashMap<String, MediaItem> entries, String title, String address, String group, String sourceAddress) {
        if (!isHttpUrl(address) || address.equals(sourceAddress) || entries.containsKey(address)) return;
        // New entries are pages with an empty subtitle. The source page becomes their referrer,
        // which seriesKey and isTvLink compare later.
        entries.put(address, new MediaItem(title, address, group, "", "page", sourceAddress));
    }

    /**
     * This is stricter than isHttpUrl. The URL must be https with at most 32,768 characters, and
     * have no user info, port or fragment. The host needs a dot, and numeric or bracketed IP
     * literals, localhost and .local names are refused.
     */
    public static boolean isSafeHttpsUrl(String input) {
        try {
            URI uri = URI.create(input);
            String host = uri.getHost();
            // Every condition must hold, and the length limit applies to the raw input text.
            return input.length() <= 32768 && "https".equals(uri.getScheme()) && host != null && uri.getUserInfo() == null && uri.getPort() == -1 &&
                    uri.getFragment() == null && host.contains(".") && host.indexOf(':') < 0 &&
                    !host.matches("[0-9.]+") && !host.endsWith(".local") && !host.endsWith(".localhost") && !host.equals("localhost");
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Reads the cached config from the private "runtime-config" preferences.
     */
    public static JSONObject loadRuntimeConfig(Context context) throws IOException, JSONException {
        // The stored JSON is validated on every load, so a bad stored value throws instead of
        // being returned. With nothing stored, "{}" is parsed and fails because it has no
        // "schema".
        JSONObject config = new JSONObject(context.getSharedPreferences("runtime-config", Context.MODE_PRIVATE).getString("value", "{}"));
        validateRuntimeConfig(config);
        return config;
    }

    /**
     * A valid cached config younger than 6 hours is kept. An invalid or missing cache always
     * triggers a download.
     */
    public static void refreshRuntimeConfig(Context context) throws IOException, JSONException {
        boolean cached;
        // Any failure of the cached load, whether in parsing or in validation, counts as no cache.
        try { loadRuntimeConfig(context); cached = true; }
        catch (Exception ignored) { cached = false; }
        // 6 × 60 × 60,000 ms = 21,600,000 ms, i.e. 6 hours.
        if (cached && System.currentTimeMillis() - context.getSharedPreferences("runtime-config", Context.MODE_PRIVATE).getLong("updated", 0) < 6L * 60L * 60_000L) return;
        // The request uses the default GET, with the 8 s connect and read timeouts set below.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://app-host.example/app-config.json").openConnection();
        // Redirects are not followed, so only a 200 from this exact URL is accepted.
        connection.setInstanceFollowRedirects(false); connection.setConnectTimeout(8_000); connection.setReadTimeout(8_000);
        try {
            if (connection.getResponseCode() != 200) throw new IOException("Configurazione non disponibile");
            // The per-read timeout alone would not bound a slow trickle, so there is also a 20 s
            // overall deadline on a monotonic clock.
            long deadline = System.nanoTime() + 20_000_000_000L; ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // The deadline is checked only between reads, so one blocked read can run up to the 8
            // s read timeout past it.
            try (InputStream input = connection.getInputStream()) { byte[] chunk = new byte[4096]; int read;
                // The body is capped at 32 KiB. Exceeding either the size or the time limit aborts
                // before anything is stored.
                while ((read = input.read(chunk)) != -1) { if (buffer.size() + read > 32 * 1024 || System.nanoTime() > deadline) throw new IOException("Configurazione troppo grande"); buffer.write(chunk, 0, read); } }
            // The download is validated before it is stored, so a bad download never replaces the
            // cached config.
            JSONObject config = new JSONObject(buffer.toString(StandardCharsets.UTF_8.name())); validateRuntimeConfig(config);
            // commit() writes synchronously and reports failure, which is turned into an
            // exception.
            if (!context.getSharedPreferences("runtime-config", Context.MODE_PRIVATE).edit().putString("value", config.toString()).putLong("updated", System.currentTimeMillis()).commit()) throw new IOException("Salvataggio non riuscito");
        } finally { connection.disconnect(); }
    }

    /**
     * Checks a parsed config and returns normally only when it is valid. A wrong value throws
     * IOException, and a missing or mistyped key throws JSONException. refreshRuntimeConfig treats
     * any throw from the cached load as no cache.
     */
    public static void validateRuntimeConfig(JSONObject config) throws IOException, JSONException {
        // Only schema 1 is understood. A missing key throws JSONException instead.
        if (config.getInt("schema") != 1) throw new IOException("Configurazione non supportata");
        // The firebase object must name the expected project, an API key that begins "AIza"
        // followed by 20 to 100 key characters, and an app id of the "1:<digits>:android:<hex>"
        // shape.
        JSONObject firebase = config.getJSONObject("firebase");
        if (!"YOUR_FIREBASE_PROJECT_ID".equals(firebase.getString("projectId")) || !firebase.getString("apiKey").matches("AIza[A-Za-z0-9_-]{20,100}") ||
                !firebase.getString("appId").matches("1:[0-9]+:android:[a-f0-9]+")) throw new IOException("Progetto non valido");
        // URI.create throws on a malformed pairingUrl, and that exception is not caught here.
        URI pairing = URI.create(firebase.getString("pairingUrl"));
        // The pairing URL must be a bare https origin on the expected host. An empty path or "/"
        // is the only path allowed.
        if (!"https".equals(pairing.getScheme()) ||
                !"app-host.example".equals(pairing.getHost()) || pairing.getUserInfo() != null || pairing.getPort() != -1 ||
                pairing.getQuery() != null || pairing.getFragment() != null || !pairing.getPath().isEmpty() && !pairing.getPath().equals("/")) throw new IOException("Accesso non valido");
        // The catalog base must equal the fixed value exactly, so an added trailing slash or a
        // different case fails.
        if (!"https://catalog.example/api/catalog".equals(config.getJSONObject("metadata").getString("apiBase"))) throw new IOException("Catalogo non configurato");
    }

    /**
     * This returns the run of episodes that follow the current one without a gap, within the same
     * series key, and at most 100 of them.
     */
    public static List<MediaItem> nextEpisodes(MediaItem current, List source) {
        // Non-episodes, such as a movie or an item with episode 0, give an immutable empty list.
        if (!isEpisodeItem(current)) return Collections.emptyList();
        ArrayList<MediaItem> candidates = new ArrayList<>();
        // The current item is among the candidates, because a non-empty key equals itself. With no
        // series key nothing is kept and the result is empty.
        for (MediaItem item : (List<MediaItem>) source) if (sameSeriesKey(current, item)) candidates.add(item);
        MediaItem reference = current;
        // Among equal sort keys the current item itself sorts first.
        candidates.sort(Comparator.comparingInt(new EntryPriorityKey(5))
                .thenComparingInt(new EntryPriorityKey(6)).thenComparingInt(item -> item == reference ? 0 : 1));
        ArrayList next = new ArrayList<>();
        // The run starts from the current item's numbers, which advance with each accepted item.
        int season = current.meta.season, episode = current.meta.episode;
        for (MediaItem item : candidates) {
            int itemSeason = item.meta.season, itemEpisode = item.meta.episode;
            // Candidates at or before the last accepted position are skipped. This also drops
            // duplicates of an episode already taken.
            if (itemSeason < season || itemSeason == season && itemEpisode <= episode) continue;
            // Only the next episode of the same season, or episode 1 of the following season,
            // continues the run. From 2×5, both 2×6 and 3×1 qualify, but 2×7 ends the run.
            boolean sequential = itemSeason == season && itemEpisode == episode + 1 || itemSeason == season + 1 && itemEpisode == 1;
            if (!sequential) break; next.add(item);
            // The cap is checked after the add, so exactly 100 items can be returned.
            if (next.size() >= 100) break;
            season = itemSeason; episode = itemEpisode;
        }
        return next;
    }

    public static boolean sameSeriesKey(MediaItem a, MediaItem b) {
        // An empty key never matches, so items without one are never in the same series, not even
        // two copies of one item.
        String key = seriesKey(a); return !key.isEmpty() && key.equals(seriesKey(b));
    }

    /**
     * This gives a stable key that groups episodes of one series. An external id wins. Otherwise
     * the key is derived from the URL shapes below, and "" means no key.
     */
    public static String seriesKey(MediaItem item) {
        if (!isEpisodeItem(item)) return "";
        EpisodeMeta meta = item.meta; String title = item.title, site = item.referrer;
        // An external id alone is the key, so episodes from different sites share it when their
        // ids agree.
        if (!meta.externalId.isEmpty()) return meta.externalId;
        try {
            // Bad URI syntax throws IllegalArgumentException, which is caught below, so the key is
            // then "".
            URI target = URI.create(item.url), referrer = URI.create(site);
            if ("https".equals(referrer.getScheme()) && referrer.getUserInfo() == null && referrer.getPort() == -1) {
                // The episode must be on a watch-family host equal to its referrer's host, with
                // both https and neither carrying a fragment.
                if (HostGroups.isStreamingUnity(target.getHost()) && target.getHost().equals(referrer.getHost()) && "https".equals(target.getScheme()) && target.getUserInfo() == null && target.getPort() == -1 && target.getFragment() == null && referrer.getFragment() == null) {
                    Matcher match = Pattern.compile("/it/(?:watch|iframe)/([1-9][0-9]*)").matcher(target.getPath());
                    // Only one "e" or "episode_id" parameter is allowed. The title id goes into
                    // the key, not the episode id, so all episodes of one title share it.
                    if (match.matches() && target.getQuery() != null && target.getQuery().matches("(?:e|episode_id)=[1-9][0-9]*")) {
                        String titleId = match.group(1), path = referrer.getPath();
                        // The referrer must be that title's own page, e.g. "/it/titles/42-name",
                        // "/it/titles/42-name/season-2" or "/it/watch/42" for title id 42.
                        if (path.matches("/it/titles/" + titleId + "-[\\p{L}\\p{N}_-]+(?:/season-[0-9]+)?") || path.equals("/it/watch/" + titleId)) return "inertia:" + target.getHost() + ":" + titleId;
                    }
                }
                // The path must end in this item's own season and episode, e.g. "/77/2/5" for 2×5.
                // The key is then "vidxgo:77".
                if ("v.vidxgo.co".equals(target.getHost()) && "https".equals(target.getScheme()) && target.getUserInfo() == null && target.getPort() == -1 &&
                        HostGroups.isAltaHost(referrer.getHost()) && referrer.getPath().matches("/serie-tv/[0-9]+-[^/]+\\.html") &&
                        target.getPath().matches("/[0-9]+/" + meta.season + "/" + meta.episode)) return "vidxgo:" + target.getPath().split("/")[1];
                // Only these three exact host names count. The key joins the full referrer with
                // the lowercased series name before the first " · ", e.g. "Dark · 1×3 · Title"
                // gives the name "dark".
                if ((Arrays.asList(new String[]{"eurostreamings.tattoo", "eurostreamings.icu", "eurostreaming.design"}).contains(referrer.getHost())) &&
                        referrer.getPath().matches("/[a-zA-Z0-9-]+(?:\\.html)?/?") &&
                        item.group.startsWith("Eurostreaming · ")) { int separator = title.indexOf(" · "); if (separator > 0) return "euro:" + site + ":" + title.substring(0, separator).trim().toLowerCase(java.util.Locale.ROOT); }
            }
        } catch (IllegalArgumentException ignored) {}
        return "";
    }

    /**
     * Callers pass "e" or "l" as the collection. The host is matched case-insensitively, and the
     * id is 1 to 32 alphanumerics with an optional trailing slash.
     */
    public static boolean isStayonlineUrl(String input, String collection) {
        try { URI uri = URI.create(input); return "https".equals(uri.getScheme()) && "stayonline.pro".equalsIgnoreCase(uri.getHost()) && uri.getUserInfo() == null && uri.getPort() == -1 && uri.getQuery() == null && uri.getFragment() == null && uri.getPath().matches("/" + collection + "/[A-Za-z0-9]{1,32}/?"); }
        catch (Exception ignored) { return false; }
    }

    /**
     * This is looser than isSafeHttpsUrl. It allows http, ports and user info, and needs only a
     * scheme and a host.
     */
    public static boolean isHttpUrl(String value) { try { URI uri = URI.create(value); return ("https".equalsIgnoreCase(uri.getScheme()) || "http".equalsIgnoreCase(uri.getScheme())) && uri.getHost() != null; } catch (IllegalArgumentException ignored) { return false; } }

    public static String titleKey(MediaItem item) {
        // Only titles with a " · S×E" marker have a key. For "Dark · 1×2 · Segreti" the key is
        // "dark".
        String title = item.title.replaceFirst(" · [0-9]+×[0-9]+.*$", "");
        if (title.equals(item.title)) return "";
        // After normal(), punctuation and dashes become spaces. So "Dark: Origins · 1×1" and "Dark
        // - Origins · 2×3" both give "dark origins".
        String key = normal(title).replaceAll("[\\p{Punct}\\p{Pd}]+", " ").replaceAll("\\s+", " ").trim();
        // Keys shorter than 4 characters, and the generic word "serie", are too weak to group by.
        return key.length() < 4 || key.equals("serie") ? "" : key;
    }

    public static boolean sameTitleFamily(MediaItem a, MediaItem b) {
        String idA = a.meta.externalId, idB = b.meta.externalId;
        // Different ids in the same scheme always separate two items, whatever their titles.
        if (!idA.isEmpty() && !idB.isEmpty() && idA.substring(0, idA.lastIndexOf(':')).equals(idB.substring(0, idB.lastIndexOf(':'))) && !idA.equals(idB)) return false;
        // Known years that differ also separate them. A year of 0 is ignored.
        if (a.meta.year > 0 && b.meta.year > 0 && a.meta.year != b.meta.year) return false;
        // Movies, and episodes without an S×E marker, have no key, so they never match here.
        String key = titleKey(a);
        return !key.isEmpty() && key.equals(titleKey(b));
    }

    public static boolean isTvLink(MediaItem parent, MediaItem child) {
        // A "tv" parent links an episode it referred to, but only when neither has an external id,
        // since ids are compared elsewhere.
        return "tv".equals(parent.meta.type) && isEpisodeItem(child) && parent.url.equals(child.referrer) && parent.meta.externalId.isEmpty() && child.meta.externalId.isEmpty();
    }

    /**
     * The check is not symmetric. Only the second URL must be https without user info. An
     * unparseable URL or a missing host gives false.
     */
    public static boolean sameOrigin(String first, String second) {
        try {
            URI a = URI.create(first), b = URI.create(second);
            // Port -1 means unset, so an explicit :443 on one side differs from no port on the
            // other. Host names compare case-sensitively.
            return "https".equals(b.getScheme()) && b.getUserInfo() == null && a.getHost().equals(b.getHost()) && a.getPort() == b.getPort();
        } catch (Exception ignored) { return false; }
    }

    public static boolean isVideoUrl(String input) {
        try {
            // The extension check ignores case, so ".MP4" counts.
            String path = URI.create(input).getPath();
            // Only the path extension counts, so "…/a.mp4?x=1" matches and "…/play?f=a.mp4" does
            // not.
            return path != null && path.toLowerCase(java.util.Locale.ROOT).matches(".*\\.(mp4|mkv|webm|m4v|mov|m3u8|mpd|ts)$");
        } catch (IllegalArgumentException ignored) { return false; }
    }

    /**
     * Parses one URL per line and returns the normalized, de-duplicated sources in first-seen
     * order. Any bad line fails the whole list.
     */
    public static ArrayList parseSourceList(String payload) {
        // The cap counts chars of the whole payload and runs before any split.
        if (payload.length() > 524288) throw new IllegalArgumentException("Lista troppo grande");
        LinkedHashSet<String> sources = new LinkedHashSet<>();
        // A BOM is removed, and both LF and CRLF line ends are accepted.
        String[] lines = payload.replace("\uFEFF", "").split("\\r?\\n");
        for (int index = 0; index < lines.length; index++) {
            String source = lines[index].trim();
            // Lines are trimmed first, so an indented "#" line is also a comment.
            if (source.isEmpty() || source.startsWith("#")) continue;
            // Reported line numbers are 1-based, counting blank and comment lines.
            if (!isHttpUrl(source)) throw new IllegalArgumentException("Indirizzo non valido alla riga " + (index + 1));
            try {
                URI uri = URI.create(source);
                // This is thrown inside the try, so the catch below replaces it with the
                // line-numbered message.
                if (uri.getUserInfo() != null || uri.getFragment() != null || source.length() > 4096) throw new IllegalArgumentException();
                String path = uri.getRawPath();
                // Scheme and host are lowercased and an explicit port is kept, e.g. host
                // "A.Example" with port 8443 becomes "a.example:8443".
                String host = uri.getHost().toLowerCase(java.util.Locale.ROOT) + (uri.getPort() < 0 ? "" : ":" + uri.getPort());
                // A root path of "/" is dropped, so an origin with and without a slash is one
                // source. The raw path and query keep their percent escapes.
                sources.add(uri.getScheme().toLowerCase(java.util.Locale.ROOT) + "://" + host + (path == null || path.equals("/") ? "" : path) + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            } catch (IllegalArgumentException invalidUrl) { throw new IllegalArgumentException("Indirizzo non valido alla riga " + (index + 1)); }
            // The check comes after the add, so the 201st distinct source throws. Duplicates do
            // not count.
            if (sources.size() > 200) throw new IllegalArgumentException("La lista può contenere al massimo 200 fonti");
        }
        // A list with only comments and blanks is an error, not an empty result.
        if (sources.isEmpty()) throw new IllegalArgumentException("La lista non contiene indirizzi");
        return new ArrayList<>(sources);
    }

    /**
     * Three formats are accepted: JSON (an array, or an object with "items"), M3U starting with
     * #EXTM3U, and otherwise HTML. Relative URLs are resolved against sourceAddress.
     */
    public static ArrayList<MediaItem> parseCatalog(String payload, String sourceAddress) throws JSONException {
        // replace removes a BOM anywhere in the text, not only at the start.
        String document = payload.trim().replace("\uFEFF", "");
        LinkedHashMap<String, MediaItem> entries = new LinkedHashMap<>();
        if (document.startsWith("[") || document.startsWith("{")) {
            // A JSON object must hold an "items" array, or getJSONArray throws.
            JSONArray records = document.startsWith("[") ? new JSONArray(document) : new JSONObject(document).getJSONArray("items");
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                // toSource supplies only the meta here. Title and links are read directly so that
                // they can be resolved.
                EpisodeMeta meta = toSource(record).meta;
                String poster = record.optString("poster");
                // url is required. url, subtitle and poster are resolved against sourceAddress,
                // e.g. "v/1.mp4" in a list at ".../lists/a.json" becomes ".../lists/v/1.mp4".
                putSource(entries, new MediaItem(record.optString("title"),
                        URI.create(sourceAddress).resolve(record.getString("url").trim()).toString(),
                        record.optString("group"), record.optString("subtitle").isEmpty() ? "" :
                        URI.create(sourceAddress).resolve(record.optString("subtitle").trim()).toString(),
                        "video", sourceAddress, poster.isEmpty() ? "" :
                        URI.create(sourceAddress).resolve(poster.trim()).toString(), meta));
            }
        } else if (document.startsWith("#EXTM3U")) {
            // These defaults apply to a URL line that has no #EXTINF before it.
            String title = "Video", group = "", poster = "";
            Pattern groupPattern = Pattern.compile("group-title=\"([^\"]*)\"");
            for (String line : document.split("\\r?\\n")) {
                String value = line.trim();
                if (value.startsWith("#EXTINF:")) {
                    int comma = value.indexOf(',');
                    // The title is the text after the first comma, so "#EXTINF:-1
                    // tvg-logo=\"x\",Name" gives "Name".
                    title = comma < 0 ? "Video" : value.substring(comma + 1).trim();
                    Matcher groupMatch = groupPattern.matcher(value);
                    group = groupMatch.find() ? groupMatch.group(1) : "";
                    // A missing or empty tvg-logo gives no poster. A present one is resolved
                    // against the source.
                    Matcher posterMatch = Pattern.compile("tvg-logo=\"([^\"]*)\"").matcher(value);
                    poster = posterMatch.find() ? (posterMatch.group(1).isEmpty() ? "" :
                            URI.create(sourceAddress).resolve(posterMatch.group(1).trim()).toString()) : "";
                } else if (!value.isEmpty() && !value.startsWith("#")) {
                    String resolved = URI.create(sourceAddress).resolve(value.trim()).toString();
                    putSource(entries, new MediaItem(title, resolved, group, "", "video", sourceAddress, poster));
                    // The #EXTINF attributes apply only to the next URL line. Then they reset to
                    // the defaults.
                    title = "Video"; group = ""; poster = "";
                }
            }
        } else {
            Document document2 = Jsoup.parse(document, sourceAddress);
            for (Element candidate : document2.select("video[src], video source[src], a[href]")) {
                // absUrl gives "" when the value cannot be made absolute, and putSource then drops
                // the item.
                String address = candidate.absUrl(candidate.hasAttr("href") ? "href" : "src");
                // Anchors count only when they point at a video file extension. video src
                // attributes are always taken.
                if (candidate.hasAttr("href") && !isVideoUrl(address)) continue;
                // An element with no text takes the page title as its label.
                String label = candidate.text().isEmpty() ? document2.title() : candidate.text();
                putSource(entries, new MediaItem(label, address, ""));
            }
        }
        // The limit is checked after the full parse, so an oversized catalog is rejected whole.
        if (entries.size() > 10000) throw new IllegalArgumentException("Catalogo troppo grande (massimo 10.000 video)");
        return new ArrayList<>(entries.values());
    }

    /**
     * This tries page strategies in a fixed order and returns the first non-empty result. The
     * order decides which result wins when a page fits several strategies.
     */
    public static List<MediaItem> resolvePageSources(String document, String sourceAddress) throws IOException, JSONException {
        // One parsed document is shared by every strategy below. Each strategy returns as soon as
        // it has entries, so a later one runs only when all earlier ones found nothing.
        Document html = Jsoup.parse(document, sourceAddress);
        // Pages showing a browser verification interstitial are rejected outright instead of being
        // read as an empty catalog.
        if (html.title().contains("Attention Required") || html.title().contains("Just a moment")) throw new IOException("Il sito richiede una verifica nel browser che VideoApp non può gestire.");
        ArrayList<MediaItem> options = new ArrayList<>();
        String siteHost = URI.create(sourceAddress).getHost();
        if ("uprot.net".equalsIgnoreCase(siteHost)) {
            // A captcha form throws instead of falling through, so the generic fallbacks never
            // list this page's links.
            if (html.selectFirst("form#upcaptcha-form") != null) throw new IOException("Il player Uprot richiede una verifica nel browser. Scegli un’altra fonte.");
            for (Element candidate : html.select("a[href]")) {
                // Whitespace is removed and case is ignored, so a label such as " Con tinue "
                // still matches "continue".
                String label = candidate.text().replaceAll("\\s+", "");
                if (!"continue".equalsIgnoreCase(label)) continue;
                boolean hidden = false;
                // A "continue" link is skipped when it, or any element in this chain, has a hidden
                // attribute or an inline display:none. Whitespace is removed first, so "display :
                // none" matches too.
                for (Node current = candidate; current != null && !hidden; current = current.parent()) {
                    hidden = current.hasAttr("hidden") || current.attr("style").replaceAll("\\s+", "").toLowerCase(java.util.Locale.ROOT).contains("display:none");
                }
                if (hidden) continue;
                String address = candidate.absUrl("href");
                // Only links that isMaxstreamLink accepts become entries, and at most 4 are kept.
                if (HostGroups.isMaxstreamLink(address)) options.add(new MediaItem("Apri player · Maxstream", address, "Player", "", "page", sourceAddress));
                if (options.size() >= 4) break;
            }
        }
        if (!options.isEmpty()) return options;
        ArrayList<MediaItem> alternatives = new ArrayList<>();
        // Each tab's "/e/<id>" embed link is paired with an "/l/<id>" link of the same id found
        // anywhere on the page.
        if (HostGroups.isGroupBHost(URI.create(sourceAddress).getHost())) {
            HashSet<String> seen = new HashSet<>();
            for (Element container : html.select(".tabs-catch-all[data-src][data-counter]")) {
                String counter = container.attr("data-counter");
                // Only one- or two-digit counters are used, so the value can go unquoted into the
                // selector below.
                if (!counter.matches("[0-9]{1,2}")) continue;
                String content = container.absUrl("data-src");
                if (!isStayonlineUrl(content, "e")) continue;
                // "/e/ABC" splits into "", "e", "ABC". Index 2 is the content id.
                String contentId = URI.create(content).getPath().split("/")[2];
                for (Element candidate : html.select("a[href]")) {
                    String link = candidate.absUrl("href");
                    // Each tab takes its first not-yet-seen "l" link with the same id. At most 16
                    // tabs are collected.
                    if (!isStayonlineUrl(link, "l") || !URI.create(link).getPath().split("/")[2].equals(contentId) || !seen.add(link)) continue;
                    // The label comes from the .link-catch-all with the same counter, else from
                    // the link text, else it is "Player fonte".
                    Element title = html.selectFirst(".link-catch-all[data-counter=" + counter + "]");
                    String provider = title == null ? candidate.text() : title.text();
                    alternatives.add(new MediaItem(provider.isEmpty() ? "Player fonte" : provider, link, "Player", "", "page", sourceAddress)); break;
                }
                if (alternatives.size() >= 16) break;
            }
            // The sort runs after collection, so the 16 kept are the first 16 in page order, which
            // are then reordered.
            alternatives.sort(Comparator.comparingInt(new EntryPriorityKey(4)));
        }
        if (!alternatives.isEmpty()) return alternatives;
        // The page's own "/f/<token>" URL, on either host, gives the token that the iframes are
        // matched against.
        String maxstreamSlug = extractPathSegment(sourceAddress, "m1xdrop.net", "f");
        if (maxstreamSlug.isEmpty()) maxstreamSlug = extractPathSegment(sourceAddress, "mxdrop.click", "f");
        if (!maxstreamSlug.isEmpty()) {
            Set<String> playerUrls = new LinkedHashSet<>();
            for (Element frame : html.select("iframe[src]")) {
                String playerUrl = frame.absUrl("src");
                // sameMxdropFile requires the iframe to be "/e/<same token>" on the .click host.
                if (sameMxdropFile(sourceAddress, playerUrl)) playerUrls.add(playerUrl);
            }
            // Only a single distinct matching iframe is used. With none or several, the page falls
            // through to the later strategies.
            if (playerUrls.size() == 1) {
                String playerUrl = playerUrls.iterator().next();
                return Collections.singletonList(new MediaItem("Apri player · Mixdrop", playerUrl, "Player", "", "page", sourceAddress));
            }
        }
        LinkedHashMap<String, MediaItem> entries = new LinkedHashMap<>();
        ArrayList<MediaItem> episodes = new ArrayList<>();
        String pageHost;
        try { pageHost = URI.create(sourceAddress).getHost(); } catch (Exception ignored) { pageHost = null; }
        // Only these three exact host names use the episode-panel strategy.
        if (pageHost != null && Arrays.asList(new String[]{"eurostreamings.tattoo", "eurostreamings.icu", "eurostreaming.design"}).contains(pageHost)) {
            // A trailing "streaming…" suffix is cut case-insensitively, e.g. "Dark Streaming ITA"
            // becomes "Dark".
            Element headingNode = html.selectFirst("h1.entry-title, .post-title h1, h1"); String series = (headingNode == null ? html.title() : headingNode.text()).replaceFirst("(?i)\\s+streaming.*$", "").trim();
            HashSet<String> episodeIdentities = new HashSet<>();
            // This accepts "1×3 Title" or "1x3 Title", with a season of 1 to 3 digits and an
            // episode of 1 to 4 digits.
            Pattern episodePattern = Pattern.compile("^\\s*(\\d{1,3})\\s*[×x]\\s*(\\d{1,4})\\s+(.+)");
            // Each spoiler panel is split at <br> tags, so each HTML line is one episode row.
            for (Element panel : html.select(".su-spoiler-content")) for (String htmlLine : panel.html().split("(?i)<br\\s*/?>")) {
                // Analizza la riga HTML come frammento del body di un documento vuoto
                Document line = Jsoup.parseBodyFragment(htmlLine, sourceAddress);
                Element wrapper = line.body(); StringBuilder title = new StringBuilder();
                // The text of nodes before the first link is joined with no separator.
                for (Node child : (List<Node>) wrapper.childNodes()) {
                    boolean isElement = child instanceof Element;
                    // Only the text before the first link forms the episode label. The links
                    // themselves are the mirrors.
                    if (isElement && ((Element) child).normalName().equals("a")) break;
                    title.append(child instanceof TextNode ? ((TextNode) child).text() : isElement ? ((Element) child).text() : "");
                }
                // The ^ anchors the match at the start of the joined label.
                Matcher match = episodePattern.matcher(title.toString()); if (!match.find()) continue;
                // Episode 0 is skipped, while season 0 is allowed.
                int season = Integer.parseInt(match.group(1)), episode = Integer.parseInt(match.group(2)); if (episode < 1) continue;
                // Trailing dashes are removed, e.g. "Title – " becomes "Title".
                String subtitle = match.group(3).replaceFirst("[\\s–—-]+$", "").trim();
                // Each href is taken once across all panels. Past 5,000 episodes, new links are
                // still marked seen but no longer added.
                for (Element link : wrapper.select("a[href]")) { String address = link.absUrl("href"); if (!isHttpUrl(address) || !episodeIdentities.add(address)) continue; if (episodes.size() < 5000) episodes.add(new MediaItem(series + " · " + season + "×" + episode + " · " + subtitle, address, "Eurostreaming · " + link.text(), "", "page", sourceAddress, "",
                        new EpisodeMeta("episode", 0, "", season, episode, ""))); }
            }
        }
        if (!episodes.isEmpty()) return episodes;
        // Pages with JSON in #app[data-page] are read as title data or catalog data.
        Node rawPage = html.selectFirst("#app[data-page]");
        if (rawPage != null) {
            // A missing "props" throws JSONException, which leaves this method.
            JSONObject page = new JSONObject(rawPage.attr("data-page")).getJSONObject("props");
            URI source = URI.create(sourceAddress);
            // The raw authority keeps any explicit port in the generated links.
            String origin = source.getScheme() + "://" + source.getRawAuthority();
            // Hosts that isStreamingUnity accepts get "/it/watch/" links; all others get
            // "/it/iframe/" links.
            boolean isStreamingUnity = HostGroups.isStreamingUnity(URI.create(sourceAddress).getHost());
            JSONObject tv = page.optJSONObject("title"), season = page.optJSONObject("loadedSeason");
            // Episode and season listings apply only to title and watch pages. Other pages are
            // read as catalog listings.
            if ((URI.create(sourceAddress).getPath().contains("/titles/") || URI.create(sourceAddress).getPath().contains("/watch/")) && tv != null) {
                String series = tv.optString("name", "Video");
                JSONArray seasonEpisodes = season == null ? null : season.optJSONArray("episodes");
                if (seasonEpisodes != null) for (int i = 0; i < seasonEpisodes.length(); i++) { JSONObject row = seasonEpisodes.getJSONObject(i);
                    // The season number defaults to 1, and the episode number defaults to its
                    // 1-based position in the list.
                    String label = series + " · " + season.optInt("number", 1) + "×" + row.optInt("number", i + 1) + " · " + row.optString("name", "Episodio");
                    // Watch hosts use "?e=" and others "/iframe/…?episode_id=". seriesKey
                    // recognizes both forms.
                    String child = isStreamingUnity ? origin + "/it/watch/" + tv.getLong("id") + "?e=" + row.getLong("id") : origin + "/it/iframe/" + tv.getLong("id") + "?episode_id=" + row.getLong("id");
                    // addPage may skip the address, so the lookup with the same address can miss,
                    // and then no meta is attached.
                    addPage(entries, label, child, series, sourceAddress);
                    String childAddress = isStreamingUnity ? origin + "/it/watch/" + tv.getLong("id") + "?e=" + row.getLong("id") : origin + "/it/iframe/" + tv.getLong("id") + "?episode_id=" + row.getLong("id");
                    MediaItem child2 = entries.get(childAddress);
                    if (child2 != null) {
                        String externalId = tv.optString("imdb_id");
                        // An IMDb id is used only when it looks like "tt" plus digits. Otherwise a
                        // positive TMDB id gives "tmdb:tv:<id>".
                        String identifier = externalId.matches("tt[0-9]+") ? "imdb:" + externalId : tv.optLong("tmdb_id") > 0 ? "tmdb:tv:" + tv.optLong("tmdb_id") : "";
                        // The new meta makes the entry an episode with the numbers used in its
                        // label, so isEpisodeItem, seriesKey and nextEpisodes accept it.
                        entries.put(childAddress, new MediaItem(child2.title, child2.url, child2.group, child2.subtitle, child2.kind, child2.referrer, child2.poster,
                                new EpisodeMeta("episode", 0, identifier, season.optInt("number", 1), row.optInt("number", i + 1), "")));
                    }
                }
                JSONArray seasons = tv.optJSONArray("seasons");
                // The season already listed is skipped, so its page is not added twice.
                if (seasons != null) for (int i = 0; i < seasons.length(); i++) { int number = seasons.getJSONObject(i).getInt("number"); if (season != null && number == season.optInt("number")) continue;
                    // getString throws JSONException when the title has no slug, which ends the
                    // whole call.
                    addPage(entries, "Stagione " + number, origin + "/it/titles/" + tv.getLong("id") + "-" + tv.getString("slug") + "/season-" + number, series, sourceAddress); }
                // A title with no seasons and no episodes gets a single player page.
                if ((seasons == null || seasons.length() == 0) && (seasonEpisodes == null || seasonEpisodes.length() == 0)) addPage(entries, "Apri player · " + series, (isStreamingUnity ? origin + "/it/watch/" : origin + "/it/iframe/") + tv.getLong("id"), "Player", sourceAddress);
            } else {
                // titles is either a plain array or an object with a "data" array. cdn_url is the
                // image base for posters.
                JSONArray groups = page.optJSONArray("titles"); if (groups == null && page.optJSONObject("titles") != null) groups = page.getJSONObject("titles").optJSONArray("data"); addTitles(groups, origin, sourceAddress, "Catalogo", entries, page.optString("cdn_url"));
                // Each slider's titles use the slider's label as their group.
                JSONArray sliders = page.optJSONArray("sliders"); if (sliders != null) for (int i = 0; i < sliders.length(); i++) { JSONObject slider = sliders.getJSONObject(i); addTitles(slider.optJSONArray("titles"), origin, sourceAddress, slider.optString("label", "Catalogo"), entries, page.optString("cdn_url")); }
                // When no listing produced anything, the page's own title is added as a single
                // catalog entry.
                if (entries.isEmpty() && tv != null && tv.has("id") && tv.has("slug")) addTitles(new JSONArray().put(tv), origin, sourceAddress, "Catalogo", entries, page.optString("cdn_url"));
            }
            // An empty result here moves on to the later strategies instead of returning.
            if (!entries.isEmpty()) return new ArrayList<>(entries.values());
        }
        // On the anime host's /episode/ pages, only play buttons leading to /anime/ on the same
        // host are used.
        if (("www.animesaturn.net".equals(URI.create(sourceAddress).getHost()) || "animesaturn.net".equals(URI.create(sourceAddress).getHost())) && URI.create(sourceAddress).getPath().startsWith("/episode/")) {
            for (Element candidate : html.select("a.ept-btn--play[href]")) {
                String address = candidate.absUrl("href");
                if (isHttpUrl(address) && (Objects.equals(URI.create(sourceAddress).getHost(), URI.create(address).getHost()) && URI.create(address).getPath().startsWith("/anime/"))) addPage(entries, "Riproduci episodio", address, "Player", sourceAddress);
            }
            if (!entries.isEmpty()) return new ArrayList<>(entries.values());
        }
        if (("www.animesaturn.net".equals(URI.create(sourceAddress).getHost()) || "animesaturn.net".equals(URI.create(sourceAddress).getHost())) && URI.create(sourceAddress).getPath().startsWith("/anime/")) {
            for (Element frame : html.select("iframe[src]")) { String address = frame.absUrl("src");
                if (!isHttpUrl(address)) continue; URI candidate = URI.create(address);
                // Only numeric /embed/ iframes on the CDN host are accepted on /anime/ pages.
                if ("https".equals(candidate.getScheme()) && "play.saturncdn.net".equals(candidate.getHost()) && candidate.getPath().matches("/embed/[0-9]+")) addPage(entries, html.title(), address, "Player", sourceAddress);
            }
            if (!entries.isEmpty()) return new ArrayList<>(entries.values());
        }
        // For an HTML page this yields its video tags and video-file links, each rebuilt with this
        // page as referrer.
        for (MediaItem item : parseCatalog(document, sourceAddress)) {
            // Generic fallback. Items parsed from the page are kept, but their kind is forced to
            // "video".
            entries.put(item.url, new MediaItem(item.title, item.url, item.group, item.subtitle, "video", sourceAddress));
        }
        Elements candidates = html.select(".player iframe[src], #player iframe[src], #dle-player[src], iframe#video-player[src], iframe#embed[src]");
        // With exactly one blackMirror block, a single full-width iframe is also treated as a
        // player, unless it is already listed or served by an ad host.
        if (html.select("div.blackMirror").size() == 1) {
            Elements dominantFrames = html.select("iframe[width=100%][src]");
            if (dominantFrames.size() == 1 && !candidates.contains(dominantFrames.isEmpty() ? null : (Element) dominantFrames.get(0)) &&
                    !isAdHost((dominantFrames.isEmpty() ? null : (Element) dominantFrames.get(0)).absUrl("src"))) candidates.add(dominantFrames.isEmpty() ? null : (Element) dominantFrames.get(0));
        }
        // Trailer frames are skipped, and frames whose path ends in three numeric segments may
        // become episode lists. Any other frame becomes one "Apri player" entry.
        for (int index = 0; index < candidates.size(); index++) {
            Element frame = (Element) candidates.get(index);
            if (frame.attr("src").trim().isEmpty()) continue;
            Elements parents = new Elements();
            // Ancestors are collected up to, but not including, the #root element.
            for (Element parent = frame.parent(); parent != null && !parent.is("#root"); parent = parent.parent()) parents.add(parent);
            boolean trailer = false;
            // A frame under any element with class "trailer" is skipped.
            for (int parentIndex = 0; parentIndex < parents.size(); parentIndex++) if (((Element) parents.get(parentIndex)).hasClass("trailer")) trailer = true;
            if (!trailer) {
                String frameSource = frame.absUrl("src");
                // Player paths ending in three numeric segments, e.g. "/77/1/1", may expand into
                // episode lists.
                if (isHttpUrl(frameSource) && URI.create(frameSource).getPath().matches(".*/\\d+/\\d+/\\d+")) {
                    ArrayList<MediaItem> vidxgoEpisodes = extractVidxgoEpisodes(html, frameSource, sourceAddress);
                    if (!vidxgoEpisodes.isEmpty()) {
                        for (MediaItem episode : vidxgoEpisodes) entries.put(episode.url, episode);
                        // Once the embedded season data produced episodes, the frame itself is not
                        // added as a player.
                        continue;
                    }
                    // When the page scripts give no episodes, [data-episode] buttons are tried
                    // instead.
                    URI player = URI.create(frameSource);
                    int added = 0;
                    for (Element episodeButton : html.select("[data-episode]")) {
                        String identifier = episodeButton.attr("data-episode");
                        // Only "<season>-<episode>" values such as "2-5" are used.
                        if (!identifier.matches("\\d+-\\d+")) continue;
                        String[] ids = identifier.split("-");
                        // A "2-5" button rewrites the last two segments, e.g. "/77/1/1" becomes
                        // "/77/2/5". Any query is kept.
                        String path = player.getRawPath().replaceFirst("/\\d+/\\d+$", "/" + ids[0] + "/" + ids[1]);
                        // The scheme and raw authority are reused, so any port and escaping
                        // survive.
                        String address = player.getScheme() + "://" + player.getRawAuthority() + path + (player.getRawQuery() == null ? "" : "?" + player.getRawQuery());
                        addPage(entries, "Stagione " + ids[0] + " · Episodio " + ids[1], address, html.title(), sourceAddress);
                        added++;
                    }
                    // With at least one button, the frame itself is not added.
                    if (added > 0) continue;
                }
                addPage(entries, "Apri player", frameSource, "Player", sourceAddress);
            }
        }
        URI pageAddress = URI.create(sourceAddress);
        // On /iframe/ pages every non-empty iframe becomes a player entry.
        if (pageAddress.getPath() != null && pageAddress.getPath().contains("/iframe/")) for (Element iframe : html.select("iframe[src]")) if (!iframe.attr("src").trim().isEmpty()) addPage(entries, "Apri player", iframe.absUrl("src"), "Player", sourceAddress);
        // The pattern finds quoted http(s) URLs ending in .m3u8, .mp4 or .mpd after "file" or
        // "src" and ":" or "=", e.g. file: ".../a.m3u8?t=1".
        Pattern mediaPattern = Pattern.compile("(?:file|src)\\s*[:=]\\s*['\"](https?://[^'\"\\s]+\\.(?:m3u8|mp4|mpd)(?:\\?[^'\"\\s]*)?)['\"]", Pattern.CASE_INSENSITIVE);
        for (Element script : html.select("script:not([src])")) {
            // Contenuto testuale dello script
            Matcher match = mediaPattern.matcher(script.data());
            while (match.find()) {
                // Script JSON often escapes slashes as "\/", which are restored before the URL
                // check.
                String address = match.group(1).replace("\\/", "/");
                // Unlike addPage, put replaces an earlier entry with this URL while keeping its
                // position.
                if (isHttpUrl(address)) entries.put(address, new MediaItem(html.title(), address, "Video", "", "video", sourceAddress));
            }
        }
        if (!entries.isEmpty()) return new ArrayList<>(entries.values());
        // Reaching this point means no player, frame or script media was found.
        String path = pageAddress.getPath() == null ? "" : pageAddress.getPath();
        // Title and episode pages that resolved nothing throw, so they do not return unrelated
        // site links.
        if (path.matches(".*/\\d+-[^/]+\\.html") || path.startsWith("/episode/")) throw new IOException("Questo titolo usa un player dinamico che non è ancora supportato. Il catalogo è leggibile, ma il video non è stato risolto.");
        // Last resort: same-host links with title-like paths become catalog entries.
        for (Element link : html.select("a[href]")) {
            String address = link.absUrl("href");
            if (!isHttpUrl(address) || !Objects.equals(URI.create(sourceAddress).getHost(), URI.create(address).getHost())) continue;
            String candidatePath = URI.create(address).getPath();
            // Accepted link paths are "/123-name.html", or paths under /anime/, /episode/ or
            // /play/. Everything else, and other hosts, is skipped.
            if (candidatePath == null || !candidatePath.matches(".*/(?:\\d+-)[^/]+\\.html") && !candidatePath.startsWith("/anime/") && !candidatePath.startsWith("/episode/") && !candidatePath.startsWith("/play/")) continue;
            // The name comes from the title attribute, then a heading-like child, then an image's
            // alt text, then the link text.
            String name = link.attr("title");
            Element title = link.selectFirst(".name, .ac__title, h2, h3, h4");
            if (title != null) name = title.text();
            if (name.isEmpty()) {
                Node image = link.selectFirst("img[alt]");
                if (image != null) name = image.attr("alt");
            }
            if (name.isEmpty()) name = link.text();
            // Generic button labels are not useful titles, so those links are skipped.
            if (name.equalsIgnoreCase("Riproduci") || name.equalsIgnoreCase("Dettagli") || name.equalsIgnoreCase("Guarda ora") || name.isEmpty()) continue;
            // Fragments are dropped, so anchors into the same page collapse into one entry.
            addPage(entries, name, address.indexOf('#') < 0 ? address : address.substring(0, address.indexOf('#')), candidatePath.startsWith("/episode/") ? "Episodi" : "Catalogo", sourceAddress);
            // The fragment is cut again so that the lookup uses the key addPage stored.
            address = address.indexOf('#') < 0 ? address : address.substring(0, address.indexOf('#'));
            MediaItem item = entries.get(address);
            Node image = link.selectFirst("img");
            // The fallback image search is limited to containers with at most four links, so one
            // image in a wide list is not reused for every entry.
            if (image == null) { Element container = link.parent(); if (container != null && (!container.normalName().equals("body") && (link.parent()).select("a[href]").size() <= 4)) image = (link.parent()).selectFirst("img"); }
            // An existing poster is never replaced.
            if (item == null || !item.poster.isEmpty() || image == null) continue;
            // Lazy-load attributes are tried before src. The first http(s) value wins.
            for (String imageAttribute : new String[] { "data-src", "data-original", "src" }) { String imageAddress = image.absUrl(imageAttribute);
                if (isHttpUrl(imageAddress)) { entries.put(address, new MediaItem(item.title, item.url, item.group, item.subtitle, item.kind, item.referrer, imageAddress, item.meta)); break; } }
        }
        // Pagination links are added last, after the catalog entries.
        for (Element link : html.select("a[rel=next][href], .pagination a.next[href], a.next.page-numbers[href], .pagination-next a[href]")) addPage(entries, "Pagina successiva →", link.absUrl("href"), "Catalogo", sourceAddress);
        return new ArrayList<>(entries.values());
    }

    /**
     * Reads season and episode data embedded in the page scripts for a player URL of the form
     * "/<id>/<season>/<episode>". Any mismatch or parse failure gives an empty list.
     */
    public static ArrayList<MediaItem> extractVidxgoEpisodes(Document html, String source, String referrer) {
        // A fresh list is returned even on failure, so callers test isEmpty.
        ArrayList<MediaItem> episodes = new ArrayList<>();
        try {
            URI sourceUri = URI.create(source);
            // Only https on the fixed player host is accepted, without user info or port and with
            // exactly three numeric path segments.
            if (!"https".equals(sourceUri.getScheme()) || !"v.vidxgo.co".equals(sourceUri.getHost()) || sourceUri.getUserInfo() != null || sourceUri.getPort() != -1 || !sourceUri.getPath().matches("/[0-9]+/[0-9]+/[0-9]+")) return episodes;
        } catch (Exception ignored) { return episodes; }
        StringBuilder payload = new StringBuilder();
        for (Element script : html.select("script:not([src])")) {
            // Contenuto testuale dello script
            String raw = script.data().trim();
            // Only the first push in each script is read.
            int marker = raw.indexOf("self.__next_f.push(");
            if (marker < 0) continue;
            try {
                // 19 is the length of "self.__next_f.push(". Parsing starts at the pushed value.
                Object value = new JSONTokener(raw.substring(marker + 19)).nextValue();
                // nextValue reads one value and ignores whatever follows, such as the closing
                // parenthesis.
                if (value instanceof JSONArray) {
                    JSONArray values = (JSONArray) value;
                    // Only chunks shaped [1, "text"] are concatenated. Other pushes are ignored.
                    if (values.optInt(0) == 1 && values.opt(1) instanceof String) payload.append(values.getString(1));
                }
            } catch (JSONException ignored) {}
            // Past 4 MiB of collected text, the whole extraction gives up.
            if (payload.length() > 4 * 1024 * 1024) return episodes;
        }
        int dataMarker = payload.indexOf("\"seasons\":");
        // Without the marker there is no season data, so there are no episodes.
        if (dataMarker < 0) return episodes;
        try {
            // 10 is the length of "\"seasons\":", and the first seasons array after it is used.
            Object parsed = new JSONTokener(payload.substring(dataMarker + 10)).nextValue();
            if (!(parsed instanceof JSONArray)) return episodes;
            JSONArray seasons = (JSONArray) parsed;
            URI sourceUri = URI.create(source);
            // The first h1, or else the page title, becomes the group of each episode.
            Element heading = html.selectFirst("h1"); String series = heading == null ? html.title() : heading.text();
            LinkedHashMap<String, MediaItem> entries = new LinkedHashMap<>();
            // Limits apply: at most 100 seasons are read, season numbers must be 0 to 100, at most
            // 300 episodes are read per season, episode numbers must be 1 to 1,000, and 5,000
            // entries in total.
            for (int seasonIndex = 0; seasonIndex < Math.min(seasons.length(), 100) && entries.size() < 5000; seasonIndex++) {
                JSONObject seasonData = seasons.optJSONObject(seasonIndex); if (seasonData == null) continue;
                // A season without a number reads as -1 and is skipped.
                int season = seasonData.optInt("number", -1); JSONArray values = seasonData.optJSONArray("episodes");
                if (season < 0 || season > 100 || values == null) continue;
                for (int index = 0; index < Math.min(values.length(), 300); index++) {
                    JSONObject episode = values.optJSONObject(index); if (episode == null) continue; int number = episode.optInt("number");
                    // The last two path segments are rewritten, e.g. "/77/1/1" becomes "/77/2/3"
                    // for 2×3.
                    if (number < 1 || number > 1000) continue; String path = sourceUri.getRawPath().replaceFirst("/[0-9]+/[0-9]+$", "/" + season + "/" + number);
                    String address = sourceUri.getScheme() + "://" + sourceUri.getRawAuthority() + path + (sourceUri.getRawQuery() == null ? "" : "?" + sourceUri.getRawQuery());
                    // An empty title becomes "Episodio <n>", and the label is "<n> · <title>".
                    String title = episode.optString("title"); if (title.isEmpty()) title = "Episodio " + number;
                    // The still image is stored as the poster, and the item refers back to the
                    // page.
                    entries.put(address, new MediaItem(number + " · " + title, address, series, "", "page", referrer, episode.optString("still"), new EpisodeMeta("episode", 0, "", season, number, "")));
                    if (entries.size() >= 5000) break;
                }
            }
            episodes.addAll(entries.values());
        } catch (JSONException | IllegalArgumentException ignored) {}
        return episodes;
    }

    /**
     * Returns the recap, intro and credits segments for one playback, sorted by start. On any
     * mismatch or out-of-range input the list is empty.
     */
    public static List parseSkipSegments(MediaRequest request, long duration, JSONObject payload) {
        // A null request gives the shared immutable empty list.
        if (request == null) return Collections.EMPTY_LIST;
        String type = request.type;
        // The duration must be 5 minutes to 6 hours in ms. The type must match, and a positive
        // tvdb_id is required.
        if (duration < 300000L || duration > 21600000L || !type.equals(payload.optString("type")) || payload.optLong("tvdb_id", 0L) <= 0L) return Collections.EMPTY_LIST;
        // For "tv", the payload's season and episode must equal the request's. A missing field
        // reads as -1 and fails.
        if (type.equals("tv") && (payload.optInt("season", -1) != request.season || payload.optInt("episode", -1) != request.episode)) return Collections.EMPTY_LIST;
        // readLongField gives -1 for anything but a whole count up to 6 h, and the next check
        // rejects that.
        long groupDuration = readLongField("group_duration_ms", payload);
        // The tolerance is the smaller of 2 s and 0.5% of the duration. At 5 min (300,000 ms) it
        // is 1,500 ms. For anything over 6:40 it is 2,000 ms.
        if (groupDuration <= 0L || Math.abs(groupDuration - duration) > Math.min(2000L, duration / 200L)) return Collections.EMPTY_LIST;
        ArrayList<TimedValue> segments = new ArrayList<>();
        // Kinds are read in this order, but the sort below decides the output order.
        for (String kind : Arrays.asList(new String[]{"recap", "intro", "credits"})) {
            JSONArray markers = payload.optJSONArray(kind);
            if (markers == null) continue;
            // More than 32 markers of any one kind discards every segment, not just that kind.
            if (markers.length() > 32) return Collections.EMPTY_LIST;
            for (int index = 0; index < markers.length(); index++) {
                JSONObject marker = markers.optJSONObject(index);
                if (marker == null) continue;
                // A missing confidence reads as -1 and fails the check.
                double confidence = marker.optDouble("confidence", -1.0);
                // Markers need a confidence from 0.5 to 1 and at least one submission.
                if (!Double.isFinite(confidence) || confidence < 0.5 || confidence > 1.0 || marker.optInt("submission_count", 0) < 1) continue;
                // Un inizio nullo vale 0, una fine nulla dei titoli di coda vale la durata
                long start = marker.has("start_ms") && marker.isNull("start_ms") && !kind.equals("credits") ? 0L : readLongField("start_ms", marker);
                long end = marker.has("end_ms") && marker.isNull("end_ms") && kind.equals("credits") ? duration : readLongField("end_ms", marker);
                // readLongField gives -1 for bad values, and these checks reject them. Segments
                // must lie within the duration and last at least 1 s.
                if (start >= 0L && end > start && end <= duration && end - start >= 1000L) segments.add(new TimedValue(start, end, kind));
            }
        }
        // expiresAt is the field that findSegmentAt treats as the segment start.
        segments.sort(Comparator.comparingLong(segment -> segment.expiresAt));
        return Collections.unmodifiableList(segments);
    }

    /**
     * The URL, and any subtitle, must be http(s). A repeated URL replaces the earlier item but
     * keeps its original position.
     */
    public static void putSource(LinkedHashMap<String, MediaItem> sources, MediaItem item) {
        String address = item.url, subtitle = item.subtitle;
        // Items that fail the check are dropped silently.
        if (isHttpUrl(address) && (subtitle.isEmpty() || isHttpUrl(subtitle))) sources.put(address, item);
    }

    public static List parseSources(String payload) {
        ArrayList<MediaItem> valid = new ArrayList<>();
        if (payload == null || payload.length() > 64 * 1024) return valid;
        try {
            JSONArray array = new JSONArray(payload);
            if (array.length() > 100) return valid;
            for (int i = 0; i < array.length(); i++) {
                MediaItem source = toSource(array.getJSONObject(i));
                String address = source.url;
                if (!isEpisodeItem(source) || (!isHttpUrl(address) && !address.startsWith("content://"))) return Collections.EMPTY_LIST;
                valid.add(source);
            }
        } catch (Exception ignored) { return Collections.EMPTY_LIST; }
        return valid;
    }

    /**
     * Writes sources as a JSON array of toJson objects, keeping only the leading run of episodes.
     */
    public static String serializeSources(List sources) {
        JSONArray array = new JSONArray();
        for (MediaItem source : (List<MediaItem>) sources) {
            // Serialization stops at the first non-episode instead of skipping it, and after 100
            // items, matching the limits of parseSources.
            if (!isEpisodeItem(source)) break; array.put(toJson(source)); if (array.length() >= 100) break;
        }
        String payload = array.toString();
        // Output over 64 KiB becomes "[]", which keeps it within what parseSources accepts.
        return payload.length() <= 64 * 1024 ? payload : "[]";
    }

    /**
     * Missing fields become "", and kind defaults to "video". Without "identity",
     * EpisodeMeta.EMPTY is used. season defaults to -1 and episode to 0, and each of these
     * defaults fails isEpisodeItem.
     */
    public static MediaItem toSource(JSONObject object) {
        JSONObject rawMeta = object.optJSONObject("identity");
        EpisodeMeta meta = rawMeta == null ? EpisodeMeta.EMPTY : new EpisodeMeta(
                rawMeta.optString("type"), rawMeta.optInt("year"), rawMeta.optString("externalId"),
                rawMeta.optInt("season", -1), rawMeta.optInt("episode"), rawMeta.optString("genres"));
        return new MediaItem(object.optString("title"), object.optString("url"), object.optString("group"),
                object.optString("subtitle"), object.optString("kind", "video"), object.optString("referrer"),
                object.optString("poster"), meta, object.optString("backdrop"));
    }

    /**
     * Writes every field that toSource reads, with the meta under "identity", so
     * toSource(toJson(x)) gives the same fields.
     */
    public static JSONObject toJson(MediaItem source) {
        // put throws only for a null key or a non-finite number, and neither is possible here, so
        // the checked exception is rethrown unchecked.
        try {
            return new JSONObject().put("title", source.title).put("url", source.url).put("group", source.group)
                    .put("subtitle", source.subtitle).put("kind", source.kind).put("referrer", source.referrer)
                    .put("poster", source.poster).put("backdrop", source.backdrop).put("identity", new JSONObject()
                    .put("type", source.meta.type).put("year", source.meta.year).put("externalId", source.meta.externalId)
                    .put("season", source.meta.season).put("episode", source.meta.episode).put("genres", source.meta.genres));
        } catch (JSONException cannotHappen) { throw new IllegalStateException(cannotHappen); }
    }

    /**
     * This needs at least 5 minutes and a position in the last 5%. For a 40-minute video, that is
     * within the final 2 minutes.
     */
    public static boolean isWatchedToEnd(long position, long duration) { return duration >= 5 * 60_000L && position >= duration - duration / 20L; }

    /**
     * The entry is stored as the single history record for its item. Related and same-item entries
     * are removed first, then the list is trimmed.
     */
    public static void recordHistory(JSONObject data, JSONObject source, long position, long now) throws JSONException {
        // getString throws when the source has no url.
        String address = source.getString("url");
        MediaItem item = toSource(source);
        JSONArray history = data.optJSONArray("history");
        ArrayList<String> related = new ArrayList<>();
        for (int index = 0; history != null && index < history.length(); index++) {
            JSONObject entry = history.optJSONObject(index);
            // isRelatedHistory is true only for episodes and tv parents, so movies are removed by
            // removeSameItemHistory below.
            if (entry != null && isRelatedHistory(item, toSource(entry))) related.add(entry.optString("url"));
        }
        // Related entries are removed first, then same-item matches, then the exact URL. This
        // leaves one record per series or movie.
        for (String staleAddress : related) removeHistoryEntry(staleAddress, data);
        removeSameItemHistory(data, item);
        removeHistoryEntry(address, data);
        history = data.optJSONArray("history");
        // The array may still be missing if data never had one.
        if (history == null) history = new JSONArray();
        // The source is copied through its JSON text, so later changes to the argument do not
        // alter history.
        history.put(new JSONObject(source.toString()).put("lastPlayedAt", Math.max(0L, now)));
        data.put("history", history);
        JSONObject positions = data.optJSONObject("positions");
        if (positions == null) positions = new JSONObject();
        // Negative positions are stored as 0.
        positions.put(address, Math.max(0L, position));
        data.put("positions", positions);
        trimHistory(data);
    }

    /**
     * Returns the stored object itself, not a copy, so changes to it change the history.
     */
    public static JSONObject findHistoryEntry(JSONArray history, MediaItem item) {
        // The search runs newest first, so the most recent matching entry is returned.
        for (JSONObject entry : sortedHistoryObjects(history)) if (isSameItem(item, toSource(entry))) return entry; return null;
    }

    /**
     * Removes every entry with exactly this url, together with its position and duration.
     */
    public static void removeHistoryEntry(String address, JSONObject data) throws JSONException {
        JSONArray history = data.optJSONArray("history");
        // Removal runs backwards, so removing an index does not shift entries not yet visited.
        if (history != null) for (int index = history.length() - 1; index >= 0; index--)
            if (address.equals(history.getJSONObject(index).optString("url"))) history.remove(index);
        // Positions and durations are keyed by URL, so they are removed along with the entry.
        JSONObject positions = data.optJSONObject("positions"); if (positions != null) positions.remove(address);
        JSONObject durations = data.optJSONObject("durations"); if (durations != null) durations.remove(address);
    }

    /**
     * A watched item is finished: its history entries, related ones included, and its saved
     * positions and durations go.
     */
    public static void recordWatched(JSONObject data, MediaItem item) throws JSONException {
        // Matches by identity are removed first, then the exact URL is cleared even when nothing
        // matched.
        removeSameItemHistory(data, item);
        removeHistoryEntry(item.url, data);
    }

    public static boolean isStreamUrlValid(String endpoint) {
        URI uri = toastflixUri(endpoint);
        // Accepted forms: a movie with a tt id of 1 to 12 digits, or a series with
        // "tt…:season:episode", where the season is 0 to 9,999 and the episode is 1 to 9,999. An
        // optional variant must be 24 hex characters.
        return uri != null && uri.getPath().matches("/stream/(?:movie/tt[0-9]{1,12}|series/tt[0-9]{1,12}:[0-9]{1,4}:[1-9][0-9]{0,3})\\.json") && (uri.getQuery() == null || uri.getQuery().matches("variant=[a-f0-9]{24}"));
    }

    /**
     * Existing addresses come first and new ones are appended. Duplicates keep their first
     * position.
     */
    public static ArrayList mergeHistory(String current, List sources) throws JSONException {
        JSONArray currentArray = new JSONArray(current);
        LinkedHashSet<String> merged = new LinkedHashSet<>();
        // More than 4,096 stored entries throws instead of trimming.
        if (currentArray.length() > 4096) throw new JSONException("Source history too large");
        int urlBytes = 0;
        for (int index = 0; index < currentArray.length(); index++) {
            String address = currentArray.getString(index);
            if (address.length() > 4096) throw new JSONException("Source URL too long");
            merged.add(address);
        }
        merged.addAll(sources);
        // Sizes are counted as String.length() chars. With 4,100 entries, the four oldest are
        // evicted.
        for (String address : merged) urlBytes += address.length();
        // The oldest entries are evicted from the front until there are at most 4,096 entries and
        // 524,288 characters.
        while (merged.size() > 4096 || urlBytes > 524288) {
            // Eviction starts at the front, where the stored addresses sit in their original
            // order.
            String oldest = merged.iterator().next(); merged.remove(oldest); urlBytes -= oldest.length();
        }
        return new ArrayList<>(merged);
    }

    public static void removeSameItemHistory(JSONObject data, MediaItem item) throws JSONException {
        // No history array means there is nothing to remove.
        JSONArray history = data.optJSONArray("history"); if (history == null) return;
        ArrayList<String> related = new ArrayList<>();
        // Both same-item and related entries are removed, matching the grouping used by
        // dedupeHistory.
        for (int index = 0; index < history.length(); index++) if (isSameItem(item, toSource(history.getJSONObject(index))) || isRelatedHistory(item, toSource(history.getJSONObject(index)))) related.add(history.getJSONObject(index).getString("url"));
        // URLs are collected first and removed afterwards, so the scan never walks an array it is
        // shrinking.
        for (String address : related) removeHistoryEntry(address, data);
    }

    /**
     * Season 0 counts as a valid season, while the episode must be at least 1.
     */
    public static boolean isEpisodeItem(MediaItem item) { return item != null && "episode".equals(item.meta.type) && item.meta.season >= 0 && item.meta.episode > 0; }

    /**
     * Accepts only "/series/tt" plus 1 to 12 digits, with no query, on the host that toastflixUri
     * allows.
     */
    public static boolean isSeriesUrl(String endpoint) {
        URI uri = toastflixUri(endpoint);
        return uri != null && uri.getQuery() == null && uri.getPath().matches("/series/tt[0-9]{1,12}");
    }

    /**
     * Keeps the 200 most recent distinct items and drops the positions and durations of the
     * entries removed.
     */
    public static void trimHistory(JSONObject data) throws JSONException {
        // The full sorted list is kept to show which URLs trimming drops.
        ArrayList<JSONObject> history = sortedHistoryObjects(data.optJSONArray("history"));
        // dedupeHistory keeps the newest entry per item or series.
        ArrayList<JSONObject> deduplicated = dedupeHistory(data.optJSONArray("history"));
        JSONArray limited = new JSONArray();
        HashSet<String> retained = new HashSet<>();
        // The loop runs in reverse, so the array ends up oldest first and newer entries are
        // appended after them.
        for (int i = Math.min(200, deduplicated.size()) - 1; i >= 0; i--) {
            // Only the first 200 of the deduplicated list are kept, and that list is newest first.
            limited.put(deduplicated.get(i)); retained.add(deduplicated.get(i).optString("url"));
        }
        data.put("history", limited);
        JSONObject positions = data.optJSONObject("positions");
        // Positions of dropped URLs are removed, and their durations too when that object exists.
        // A URL still held by a kept entry is left alone.
        if (positions != null) for (JSONObject entry : history) { String url = entry.optString("url"); if (!retained.contains(url)) { positions.remove(url); if (data.optJSONObject("durations") != null) data.optJSONObject("durations").remove(url); } }
    }

    /**
     * Each entry is compared with every kept one, so the cost grows with the square of the list
     * length.
     */
    public static ArrayList<JSONObject> dedupeHistory(JSONArray source) {
        ArrayList<JSONObject> unique = new ArrayList<>(); ArrayList<MediaItem> kept = new ArrayList<>();
        for (JSONObject raw : sortedHistoryObjects(source)) {
            MediaItem item = toSource(raw); boolean duplicate = false;
            // The list is read newest first, so the most recent entry of each item or series is
            // the one kept.
            for (MediaItem existing : kept) if (isSameItem(item, existing) || isRelatedHistory(item, existing)) { duplicate = true; break; }
            if (!duplicate) { unique.add(raw); kept.add(item); }
        }
        return unique;
    }

    /**
     * Non-object entries are skipped, and a null array gives an empty list.
     */
    public static ArrayList<JSONObject> sortedHistoryObjects(JSONArray source) {
        ArrayList<JSONObject> values = new ArrayList<>();
        for (int i = source == null ? -1 : source.length() - 1; i >= 0; i--)
            if (source.optJSONObject(i) != null) values.add(source.optJSONObject(i));
        // The sort is stable, so entries with equal lastPlayedAt keep their reversed array order,
        // with later entries first.
        values.sort((left, right) -> Long.compare(right.optLong("lastPlayedAt"), left.optLong("lastPlayedAt")));
        return values;
    }

    public static boolean isAdHost(String address) {
        try {
            String host = URI.create(address).getHost();
            if (host == null) return false;
            // Locale.ROOT keeps the case folding independent of the device locale.
            host = host.toLowerCase(java.util.Locale.ROOT);
            // A trailing root dot is removed, so "doubleclick.net." still matches.
            if (host.endsWith(".")) host = host.substring(0, host.length() - 1);
            for (String domain : AD_DOMAINS) {
                // Suffixes are matched only at a label boundary. "ads.doubleclick.net" matches and
                // "notdoubleclick.net" does not.
                if (host.equals(domain) || host.endsWith("." + domain)) return true;
            }
        } catch (IllegalArgumentException ignored) {
        }
        return false;
    }

    /**
     * Returns the first segment, in list order, whose range covers the position. With sorted input
     * that is the earliest-starting one.
     */
    public static TimedValue findSegmentAt(List<TimedValue> segments, long position, long duration) {
        if (position < 0 || duration <= 0) return null;
        // Segments that end after the duration are skipped, e.g. an end of 800,000 ms in a 600,000
        // ms video.
        for (TimedValue segment : segments) {
            // The last 500 ms of a segment no longer counts, so a skip that lands at the end does
            // not trigger again.
            if (segment.createdAt <= duration && position >= segment.expiresAt && position < segment.createdAt - 500) return segment;
        }
        return null;
    }

    public static void validatePlayerPayload(JSONObject payload) throws IOException {
        // The size is measured on the serialized JSON text.
        if (payload.toString().length() > 200_000) throw new IOException("Payload player troppo grande");
        String url = payload.optString("url");
        // Inline HLS playlists are accepted only as base64 data URLs of these two types.
        boolean localPlaylist = url.startsWith("data:application/vnd.apple.mpegurl;base64,") || url.startsWith("data:application/x-mpegurl;base64,");
        // The url must take one of three forms: a strict https URL, a local proxy URL, or an
        // inline playlist.
        if (!isSafeHttpsUrl(url) && !ProxyServer.isLocalProxyUrl(url) && !localPlaylist) throw new IOException("Protocollo del flusso ToastFlix non supportato");
        if (localPlaylist) {
            if (url.length() > 350_000) throw new IOException("Playlist troppo grande");
            try {
                // The base64 text starts after the first comma, and decodeBase64 gives null on bad
                // input.
                ByteString decoded = ByteString.decodeBase64(url.substring(url.indexOf(',') + 1));
                if (decoded == null) throw new IOException("Base64 non valido");
                String playlist = new String(decoded.toByteArray(), StandardCharsets.UTF_8);
                if (!playlist.startsWith("#EXTM3U")) throw new IOException("Playlist non valida");
                // Every media line and every URI="…" attribute must be a strict https URL or a
                // local proxy URL.
                for (String line : playlist.split("\\r?\\n")) {
                    // Blank lines and tag lines skip the line check but are still scanned for URI
                    // attributes.
                    if (!line.trim().isEmpty() && !line.startsWith("#") && !isSafeHttpsUrl(line.trim()) && !ProxyServer.isLocalProxyUrl(line.trim())) throw new IOException("URL playlist non supportato");
                    Matcher uriMatcher = Pattern.compile("URI=\"([^\"]+)\"").matcher(line);
                    while (uriMatcher.find()) if (!isSafeHttpsUrl(uriMatcher.group(1)) && !ProxyServer.isLocalProxyUrl(uriMatcher.group(1))) throw new IOException("Risorsa playlist non supportata");
                }
            } catch (IllegalArgumentException ignored) { throw new IOException("Playlist non valida"); }
        }
        // This is called for its checks only. An invalid header throws here.
        parseRequestHeaders(payload);
        JSONArray subtitles = payload.optJSONArray("subtitles");
        if (subtitles != null) {
            if (subtitles.length() > 32) throw new IOException("Troppi sottotitoli");
            for (int index = 0; index < subtitles.length(); index++)
                if (!isSafeHttpsUrl(subtitles.optJSONObject(index) == null ? "" : subtitles.optJSONObject(index).optString("url"))) throw new IOException("URL sottotitoli non valido");
        }
    }

    /**
     * Returns the allowed request headers in the order keys() yields them, or an empty map when
     * the payload has none. Any disallowed header rejects the whole set.
     */
    public static LinkedHashMap parseRequestHeaders(JSONObject payload) throws IOException {
        LinkedHashMap headers = new LinkedHashMap();
        JSONObject behaviorHints = payload.optJSONObject("behaviorHints");
        JSONObject proxyHeaders = behaviorHints == null ? null : behaviorHints.optJSONObject("proxyHeaders");
        JSONObject requestHeaders = proxyHeaders == null ? null : proxyHeaders.optJSONObject("request");
        if (requestHeaders == null) return headers;
        // At most 8 headers are allowed, and only from this list, with names matched
        // case-insensitively.
        if (requestHeaders.length() > 8) throw new IOException("Troppi header media");
        Iterator<String> keys = requestHeaders.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            String value = requestHeaders.optString(name);
            // CR and LF are refused, so a value cannot split into extra header lines.
            // Accept-Encoding may only be "identity", so the body arrives uncompressed.
            if (!name.matches("(?i)User-Agent|Referer|Origin|Accept|Range|Accept-Language|Cache-Control|Pragma|Accept-Encoding") ||
                    value.length() > 4096 || value.contains("\r") || value.contains("\n") ||
                    name.equalsIgnoreCase("Accept-Encoding") && !value.equalsIgnoreCase("identity")) throw new IOException("Header media non supportato");
            // Names are stored as written, not normalized.
            headers.put(name, value);
        }
        return headers;
    }

    /**
     * This moves a watch URL to the host named in app_url and keeps its path and query. app_url
     * must be a bare https origin, else null.
     */
    public static String buildStreamingUnityUrl(String source, JSONObject metadata, boolean exactDomain) {
        if (!isStreamingUnityWatchUrl(source)) return null;
        // URI.create throws on a malformed app_url, and that exception is not caught here.
        URI current = URI.create(source), target = URI.create(metadata.optString("app_url"));
        // With exactDomain true the family check is skipped, so any https host passes; all other
        // rules still apply.
        if (!"https".equals(target.getScheme()) || !HostGroups.isStreamingUnity(target.getHost()) && !exactDomain ||
                target.getUserInfo() != null || target.getPort() != -1 || target.getQuery() != null ||
                target.getFragment() != null || !target.getPath().isEmpty() && !"/".equals(target.getPath())) return null;
        return "https://" + target.getHost() + current.getRawPath() + (current.getRawQuery() == null ? "" : "?" + current.getRawQuery());
    }

    /**
     * The first URL must be an "/f/<token>" page on either host, and the second an "/e/<token>"
     * page on the .click host, with the same token.
     */
    public static boolean sameMxdropFile(String first, String second) {
        String firstToken = extractPathSegment(first, "m1xdrop.net", "f");
        if (firstToken.isEmpty()) firstToken = extractPathSegment(first, "mxdrop.click", "f");
        String secondToken = extractPathSegment(second, "mxdrop.click", "e");
        // An empty first token never matches, even against an empty second token.
        return !firstToken.isEmpty() && firstToken.equals(secondToken);
    }

    public static boolean isBlockedTorrentHost(String source) {
        try {
            String host = URI.create(source).getHost();
            // Only exact names are blocked; other subdomains are not.
            return host != null && (host.equalsIgnoreCase("1337x.to") || host.equalsIgnoreCase("www.1337x.to") || host.equalsIgnoreCase("rargb.to") || host.equalsIgnoreCase("www.rargb.to"));
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }

    /**
     * Returns the token after "/<marker>/" for a bare https URL on exactly this host, else "". The
     * host comparison is case-sensitive.
     */
    public static String extractPathSegment(String source, String host, String marker) {
        try {
            URI uri = URI.create(source);
            if (!"https".equals(uri.getScheme()) || !host.equals(uri.getHost()) || uri.getUserInfo() != null ||
                    uri.getPort() != -1 || uri.getQuery() != null || uri.getFragment() != null ||
                    !uri.getPath().matches("/" + marker + "/[A-Za-z0-9]{1,64}/?")) return "";
            // "/f/abc" splits into "", "f", "abc", so index 2 is the token.
            String[] segments = uri.getPath().split("/");
            return segments[2];
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * This accepts only whole, non-negative numbers up to 21,600,000 (6 hours in ms). Anything
     * else, such as 1.5, a string or null, gives -1.
     */
    public static long readLongField(String field, JSONObject object) {
        Object value = object.opt(field);
        if (value instanceof Number) {
            // Whole doubles count, so 1500.0 gives 1500.
            double raw = ((Number) value).doubleValue();
            if (Double.isFinite(raw) && raw >= 0 && raw <= 21_600_000 && raw == Math.floor(raw))
                return (long) raw;
        }
        return -1;
    }

    /**
     * Decodes a player link in steps: URL-decoding, base64, zlib inflation, then JSON parsing. It
     * returns the result only after validatePlayerPayload passes, and any failing step throws.
     */
    public static JSONObject decodePlayerLink(String source) throws IOException, JSONException {
        // The length cap applies to the whole link text.
        if (!source.startsWith("stremio:///player/") || source.length() > 1500000)
            throw new IOException("Collegamento player non valido");
        // 18 is the prefix length, and only the first path segment is used. '+' is escaped before
        // URL-decoding so it survives as a base64 character instead of becoming a space.
        String encoded = URLDecoder.decode(source.substring(18).split("/", 2)[0].replace("+", "%2B"), "UTF-8");
        ByteString decoded = ByteString.decodeBase64(encoded);
        if (decoded == null) throw new IOException("Base64 non valido");
        byte[] compressed = decoded.toByteArray();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // InflaterInputStream with its default Inflater expects zlib-wrapped data.
        try (InputStream inflater = new InflaterInputStream(new ByteArrayInputStream(compressed))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inflater.read(buffer)) != -1) {
                // Inflated output is capped at 400,000 bytes, however small the compressed input
                // is.
                if (raw.size() + read > 400000) throw new IOException("Payload player troppo grande");
                raw.write(buffer, 0, read);
            }
        }
        // The inflated bytes are read as UTF-8 JSON.
        JSONObject payload = new JSONObject(raw.toString("UTF-8"));
        validatePlayerPayload(payload);
        return payload;
    }

}
