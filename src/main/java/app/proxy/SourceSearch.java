/*
 * Runs one remote title search against a source site and returns a list of `MediaItem`.
 * `StreamParser.detectProvider` picks the branch from the source URL. ToastFlix and VixSrc build
 * items directly from an IMDb id; VixSrc first downloads a catalog, cached per media type.
 * Altadefinizionex uses a JSON archive API. The other providers fetch the source page and scrape
 * its search form and result links: an Inertia-style page, the CB01 layout, or any page with a
 * declared GET form. Most scraped lists then pass through `StreamParser.filterByTitle`.
 * Unsupported providers and format changes raise `IOException`.
 */
package app.proxy;

import app.model.EpisodeMeta;
import app.model.MediaItem;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import app.tasks.StringFormatter;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SourceSearch implements Callable {
    public final String mediaType;
    public final String query;
    public final String sourceUrl;
    public final int year;
    public final String imdbId;

    /**
     * The constructor only stores the search parameters; every network access happens in `call`.
     */
    public SourceSearch(String sourceUrl, String query, String mediaType, int year, String imdbId) {
        this.sourceUrl = sourceUrl;
        this.query = query;
        this.mediaType = mediaType;
        this.year = year;
        this.imdbId = imdbId;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException, URISyntaxException, NoSuchAlgorithmException, JSONException {
        String sourceUrl = this.sourceUrl;
        String query = this.query;
        String mediaType = this.mediaType;
        int year = this.year;
        String imdbId = this.imdbId;
        // Any provider without a branch below still has its page fetched and then reaches the
        // final `IOException`.
        String provider = StreamParser.detectProvider(sourceUrl);
        // Form encoding turns spaces into "+". Only the Inertia and CB01 branches use this value.
        String encodedQuery = URLEncoder.encode(query, "UTF-8");
        if (provider.equals("toastflix")) {
            // The id must be "tt" plus 1 to 12 digits: "tt0111161" passes, while "0111161" or an
            // empty id throws.
            if (!imdbId.matches("tt[0-9]{1,12}")) {
                throw new IOException("ToastFlix usa l\u2019identit\u00e0 del titolo: seleziona un risultato del catalogo.");
            }
            if (mediaType.equals("movie") || mediaType.equals("tv")) {
                boolean isTv = mediaType.equals("tv");
                StringBuilder sb = new StringBuilder("https://toastflix.stremio-italia.eu");
                String path;
                // Example: id "tt0111161" gives "/series/tt0111161" for tv and
                // "/stream/movie/tt0111161.json" for a movie.
                if (isTv) {
                    path = "/series/".concat(imdbId);
                } else {
                    path = StringFormatter.concat("/stream/movie/", imdbId, ".json");
                }
                sb.append(path);
                EpisodeMeta episodeMeta = new EpisodeMeta(mediaType, year, "imdb:".concat(imdbId), -1, 0, "");
                MediaItem mediaItem = new MediaItem(query, sb.toString(), "ToastFlix", "", "page", "https://toastflix.stremio-italia.eu", "", episodeMeta);
                // Only movies are probed for streams, and a movie with none yields an empty list.
                // A tv item is returned without any probe.
                if (mediaType.equals("movie") && StreamParser.fetchToastflixStreams(mediaItem).isEmpty()) {
                    return Collections.EMPTY_LIST;
                }
                return Collections.singletonList(mediaItem);
            }
            return Collections.EMPTY_LIST;
        } else if (provider.equals("vixsrc")) {
            // VixSrc accepts "tt" plus any number of digits, with no length cap.
            if (!imdbId.matches("tt[0-9]+")) {
                throw new IOException("VixSrc richiede l\u2019identit\u00e0 del titolo: apri il dettaglio del catalogo per cercarlo");
            }
            JSONArray catalog;
            // The catalog per media type is cached for an hour
            synchronized (HttpsUrls.class) {
                if (!mediaType.equals("movie") && !mediaType.equals("tv")) {
                    throw new IllegalArgumentException();
                }
                long now = System.currentTimeMillis();
                HashMap sessions = HttpsUrls.sessions;
                if (!sessions.containsKey(mediaType) || now - (Long) HttpsUrls.pending.get(mediaType) > 3600000L) {
                    String body = SourceFetcher.fetchWithRedirects("https://vixsrc.to/api/list/" + mediaType + "?lang=it", "", true).message;
                    JSONArray fetched = new JSONArray(body);
                    // An oversized catalog throws before `put`, so any earlier cached catalog
                    // stays in place.
                    if (fetched.length() > 200000) {
                        throw new IOException("Catalogo VixSrc troppo grande");
                    }
                    sessions.put(mediaType, fetched);
                    HttpsUrls.pending.put(mediaType, now);
                }
                catalog = (JSONArray) sessions.get(mediaType);
            }
            ArrayList results = new ArrayList();
            if (mediaType.equals("movie") || mediaType.equals("tv")) {
                // This is a linear scan where the first entry with a matching `imdb_id` and a
                // positive `tmdb_id` wins. Entries with a missing or non-positive `tmdb_id` are
                // skipped and the scan goes on.
                for (int i = 0; i < catalog.length(); i++) {
                    JSONObject entry = catalog.optJSONObject(i);
                    if (entry != null && imdbId.equals(entry.optString("imdb_id"))) {
                        long tmdbId = entry.optLong("tmdb_id");
                        if (tmdbId > 0) {
                            StringBuilder urlBuilder = new StringBuilder();
                            urlBuilder.append("https://vixsrc.to");
                            urlBuilder.append("movie".equals(mediaType) ? "/movie/" : "/tv/");
                            urlBuilder.append(tmdbId);
                            urlBuilder.append(mediaType.equals("movie") ? "?autoplay=true&lang=it" : "");
                            String url = urlBuilder.toString();
                            EpisodeMeta episodeMeta = new EpisodeMeta(mediaType, year, "tmdb:" + mediaType + ":" + tmdbId, -1, 0, "");
                            results.add(new MediaItem(query, url, "VixSrc", "", "page", "https://vixsrc.to/", "", episodeMeta));
                            // Returning here means at most one VixSrc item comes back; no match
                            // gives an empty list.
                            return results;
                        }
                    }
                }
            }
            return results;
        } else {
            if (provider.equals("alta")) {
                String homePage = SourceFetcher.fetchWithRedirects("https://altadefinizionex.forum/", "", true).message;
                // The home page is fetched only to confirm its URL template. The item URLs built
                // below follow that template, so a changed template stops the search instead of
                // producing broken links.
                if (!homePage.contains("window.__CX_LP__=\"/{category}/{id}-{slug}-streaming.html\"")) {
                    throw new IOException("Il formato degli indirizzi Altadefinizionex \u00e8 cambiato.");
                }
                // The API is asked for at most 30 results. A response whose `ok` flag is not true,
                // or that has no `items` array, throws `JSONException`.
                JSONObject response = new JSONObject(SourceFetcher.fetchWithRedirects("https://altadefinizionex.forum/api/v1/web/archive?q=" + URLEncoder.encode(query, StandardCharsets.UTF_8.name()) + "&limit=30&count=1", "https://altadefinizionex.forum/", true).message);
                if (!response.optBoolean("ok")) {
                    throw new JSONException("Risposta ricerca non valida");
                }
                JSONArray items = response.optJSONArray("items");
                if (items == null) {
                    throw new JSONException("Risultati mancanti");
                }
                LinkedHashMap itemsByUrl = new LinkedHashMap();
                // Only the first 30 entries are read, even if the API returns more.
                for (int i = 0; i < Math.min(30, items.length()); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    String kind = item.optString("kind");
                    // Kinds other than "series" and "movie" become "unknown" and are skipped
                    // whenever the requested type is movie or tv.
                    String itemType = "series".equals(kind) ? "tv" : "movie".equals(kind) ? "movie" : "unknown";
                    if (!mediaType.equals(itemType)) {
                        continue;
                    }
                    int itemYear = item.optInt("year");
                    String itemImdbId = item.optString("imdbId");
                    String itemTitle = item.optString("title");
                    String slug = item.optString("slug");
                    long itemId = item.optLong("legacyId", item.optLong("id"));
                    // Keep exact IMDb matches, otherwise require the same folded title and a compatible year
                    if ((imdbId.isEmpty() || !imdbId.equals(itemImdbId))
                            && (!StreamParser.fold(query).equals(StreamParser.fold(itemTitle)) || year > 0 && itemYear > 0 && year != itemYear)) {
                        continue;
                    }
                    // The slug must be lowercase alphanumeric groups joined by single hyphens:
                    // "the-matrix" passes, while "The Matrix" and "a--b" are rejected.
                    if (itemId > 0 && slug.matches("[a-z0-9]+(?:-[a-z0-9]+)*")) {
                        String url = StringFormatter.appendToString(new StringBuilder("https://altadefinizionex.forum")
                                .append("tv".equals(mediaType) ? "/serie-tv/" : "/film/").append(itemId).append("-"), slug,
                                "-streaming.html");
                        // The item's IMDb key is set only when its id is well-formed; otherwise it
                        // is left empty.
                        String imdbKey = itemImdbId.matches("tt[0-9]+") ? "imdb:".concat(itemImdbId) : "";
                        EpisodeMeta episodeMeta = new EpisodeMeta(itemType, itemYear, imdbKey, -1, 0, "");
                        // Keying by URL removes duplicates. A repeated URL replaces the stored
                        // item but keeps its first position.
                        itemsByUrl.put(url, new MediaItem(itemTitle, url, "Altadefinizionex", "", "page", "https://altadefinizionex.forum/", item.optString("posterUrl"), episodeMeta));
                    }
                }
                // Altadefinizionex results skip `filterByTitle`, because the match test above
                // already applied the title and year rules.
                return new ArrayList(itemsByUrl.values());
            }
            // For the scraping branches, `message` is parsed as HTML and `tag` is used as its base
            // URL for resolving links and checking origins.
            Notice page = SourceFetcher.fetchWithRedirects(sourceUrl, "", true);
            if (provider.equals("inertia")) {
                if (Jsoup.parse(page.message, page.tag).selectFirst("#app[data-page]") == null) {
                    throw new IOException("Formato ricerca della fonte non riconosciuto");
                }
                // Escaped slashes are unescaped first, so the route check matches whether the page
                // JSON writes "\/" or "/".
                if (!page.message.replace("\\/", "/").contains("\"search\":{\"uri\":\"{locale}/search\"")) {
                    throw new IOException("Percorso ricerca della fonte cambiato");
                }
                String rootUrl = new URI(page.tag).resolve("/").toString();
                Notice results = SourceFetcher.fetchWithRedirects(StringFormatter.concat(rootUrl, "it/search?q=", encodedQuery), page.tag, true);
                return StreamParser.filterByTitle(StreamParser.resolvePageSources(results.message, results.tag), query, mediaType, year);
            }
            if (provider.equals("cb01")) {
                // The CB01 search form must be a GET form with `role=search` and an input named
                // `s`. Its absolute action must share the page's origin.
                Node searchForm = Jsoup.parse(page.message, page.tag).selectFirst("form[role=search][method=get]:has(input[name=s])");
                if (searchForm == null) {
                    throw new IOException("Modulo ricerca CB01 non trovato");
                }
                String action = searchForm.absUrl("action");
                if (!StreamParser.sameOrigin(page.tag, action)) {
                    throw new IOException("Destinazione ricerca CB01 non riconosciuta");
                }
                // The query is joined with "&" when the action already has a query, otherwise with
                // "?".
                Notice results = SourceFetcher.fetchWithRedirects(action + (action.contains("?") ? "&" : "?") + "s=" + encodedQuery, page.tag, true);
                String resultsHtml = results.message;
                String resultsUrl = results.tag;
                ArrayList items = new ArrayList();
                ArrayList links = Jsoup.parse(resultsHtml, resultsUrl).select(".card-title a[href]");
                int size = links.size();
                int i = 0;
                while (i < size) {
                    Element link = (Element) links.get(i);
                    i++;
                    // The check runs before adding, so at most 60 items are collected; links with
                    // another origin do not count.
                    if (items.size() >= 60) {
                        break;
                    }
                    String href = link.absUrl("href");
                    if (StreamParser.sameOrigin(resultsUrl, href)) {
                        String text = link.text();
                        Matcher matcher = Pattern.compile("\\((19[0-9]{2}|20[0-9]{2})\\)").matcher(text);
                        int itemYear = matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
                        // Example: "Film [HD] (2019)" gives the year 2019 and the title "Film".
                        // Every bracketed tag, any year in parentheses and any BOM are removed.
                        String title = text.replaceAll("\\[[^]]*]", "").replaceAll("\\((?:19|20)[0-9]{2}\\)", "").replace("\ufeff", "").trim();
                        // The nearest ancestor (or the link itself) matching the card selector
                        Element card = link.closest(".post");
                        Node image = card == null ? null : card.selectFirst("img[src]");
                        String poster = image == null ? "" : image.absUrl("src");
                        // Every CB01 item is typed "movie" whatever the link points to.
                        items.add(new MediaItem(title, href, "CB01", "", "page", resultsUrl, poster, new EpisodeMeta("movie", itemYear, "", -1, 0, "")));
                    }
                }
                return StreamParser.filterByTitle(items, query, mediaType, year);
            }
            if (provider.equals("declared")) {
                String html = page.message;
                String baseUrl = page.tag;
                Iterator formIterator = Jsoup.parse(html, baseUrl).select("form").iterator();
                // Forms are tried in page order, and the first one that passes every check is
                // submitted. A form that fails a check is skipped. If none passes, the loop ends
                // at the `IOException` after it.
                while (formIterator.hasNext()) {
                    Element form = (Element) formIterator.next();
                    String method = form.attr("method");
                    // A form with no method attribute defaults to GET and is accepted.
                    if (!method.isEmpty() && !method.equalsIgnoreCase("get")) {
                        continue;
                    }
                    Node searchInput = null;
                    Iterator inputIterator = form.select("input[name]").iterator();
                    while (inputIterator.hasNext()) {
                        Node input = (Element) inputIterator.next();
                        // The search input must have a name listed in `UrlUtil.searchKeys` and a
                        // type that is empty, "text" or "search"; the first such input in the form
                        // is used.
                        if (UrlUtil.searchKeys.contains(input.attr("name")) && (input.attr("type").isEmpty() || input.attr("type").equalsIgnoreCase("text") || input.attr("type").equalsIgnoreCase("search"))) {
                            searchInput = input;
                            break;
                        }
                    }
                    if (searchInput != null && form.selectFirst("input[type=password]") == null) {
                        // An empty action submits to the page's own URL. The target must share the
                        // page's HTTPS origin or the next form is tried.
                        String action = form.attr("action").isEmpty() ? baseUrl : form.absUrl("action");
                        if (UrlUtil.isSameHttpsOrigin(baseUrl, action)) {
                            URI actionUri = URI.create(action);
                            StringBuilder params = new StringBuilder();
                            Iterator hiddenIterator = form.select("input[type=hidden][name]").iterator();
                            while (hiddenIterator.hasNext()) {
                                Node hidden = (Element) hiddenIterator.next();
                                // A hidden field is copied only when its name is listed in
                                // `UrlUtil.filterKeys` and its value is at most 128 characters.
                                // These fields come before the search parameter.
                                if (UrlUtil.filterKeys.contains(hidden.attr("name")) && hidden.attr("value").length() <= 128) {
                                    UrlUtil.appendParam(params, hidden.attr("name"), hidden.attr("value"));
                                }
                            }
                            UrlUtil.appendParam(params, searchInput.attr("name"), query);
                            // The URL is rebuilt from scheme, raw authority and path, using "/"
                            // when the path is empty. The action's own query and fragment are
                            // dropped in favour of the built parameters.
                            Notice results = SourceFetcher.fetchWithRedirects(actionUri.getScheme() + "://" + actionUri.getRawAuthority() + (actionUri.getRawPath().isEmpty() ? "/" : actionUri.getRawPath()) + "?" + ((Object) params), page.tag, true);
                            String resultsHtml = results.message;
                            String resultsUrl = results.tag;
                            Element resultsPage = Jsoup.parse(resultsHtml, resultsUrl);
                            LinkedHashMap itemsByUrl = new LinkedHashMap();
                            Iterator linkIterator = resultsPage.select("article h2 a[href], article h3 a[href], .post-content h2 a[href], .movieItem-title a[href], .entry-title a[href], .card-title a[href], .short-title a[href], .shortstory h2 a[href], .film-name a[href], .name a[href], a.name[href], a[href*='/anime/'], a[href*='/play/']").iterator();
                            while (linkIterator.hasNext()) {
                                Element link = (Element) linkIterator.next();
                                // At most 100 distinct URLs are kept; duplicate hrefs overwrite
                                // and do not grow the count.
                                if (itemsByUrl.size() >= 100) {
                                    break;
                                }
                                String href = link.absUrl("href");
                                // A link must share the results page's HTTPS origin and must not
                                // point back to that page itself.
                                if (UrlUtil.isSameHttpsOrigin(resultsUrl, href) && !href.equals(resultsUrl)) {
                                    // The title is taken from the first non-empty source: the
                                    // title attribute, then a heading inside the link, then the
                                    // link text, then an image's alt. A link with none of these is
                                    // skipped.
                                    String title = link.attr("title");
                                    Element heading = link.selectFirst(".ac__title, .name, h2, h3");
                                    if (title.isEmpty() && heading != null) {
                                        title = heading.text();
                                    }
                                    if (title.isEmpty()) {
                                        title = link.text();
                                    }
                                    if (title.isEmpty()) {
                                        Node altImage = link.selectFirst("img[alt]");
                                        if (altImage != null) {
                                            title = altImage.attr("alt");
                                        }
                                    }
                                    if (!title.isEmpty()) {
                                        Matcher matcher = Pattern.compile("\\((19[0-9]{2}|20[0-9]{2})\\)").matcher(title);
                                        int itemYear = matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
                                        // Only bracket tags that start with the listed quality or
                                        // language labels are removed, for example "[SUB ITA
                                        // 720p]"; any other bracketed text stays in the title.
                                        String cleanTitle = title.replaceAll("\\[(?:HD|4K|ITA|SUB ITA|SUB-ITA|SUBITA)[^]]*]", "").replaceAll("\\((?:19|20)[0-9]{2}\\)", "").trim();
                                        // The nearest ancestor (or the link itself) matching the card selector
                                        Element card = link.closest("article, .post, .shortstory, .film, .item, .anime-card");
                                        // When no card ancestor matches, the link's parent is
                                        // searched for the poster image.
                                        if (card == null) {
                                            card = link.parent();
                                        }
                                        Node image = card == null ? null : card.selectFirst("img");
                                        String poster = "";
                                        if (image != null) {
                                            // The attributes are tried in order, and the first one
                                            // whose absolute URL passes `StreamParser.isHttpUrl`
                                            // becomes the poster. If none passes, the poster stays
                                            // "".
                                            String[] imageAttributes = {"data-src", "data-original", "src"};
                                            for (int i = 0; i < 3; i++) {
                                                String candidate = image.absUrl(imageAttributes[i]);
                                                if (StreamParser.isHttpUrl(candidate)) {
                                                    poster = candidate;
                                                    break;
                                                }
                                            }
                                        }
                                        // The results page's host serves as the item's source
                                        // label, and the type is "unknown" because the page does
                                        // not say.
                                        String host = URI.create(resultsUrl).getHost();
                                        EpisodeMeta episodeMeta = new EpisodeMeta("unknown", itemYear, "", -1, 0, "");
                                        itemsByUrl.put(href, new MediaItem(cleanTitle, href, host, "", "page", resultsUrl, poster, episodeMeta));
                                    }
                                }
                            }
                            return StreamParser.filterByTitle(new ArrayList(itemsByUrl.values()), query, mediaType, year);
                        }
                    }
                }
                throw new IOException("Questa fonte non espone un modulo di ricerca GET supportato");
            }
        }
        throw new IOException("Ricerca remota non implementata per questa fonte");
    }
}
