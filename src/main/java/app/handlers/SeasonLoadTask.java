/*
 * Loads one season's episodes from TMDB for a show and posts them to the main activity as a
 * PageOpenTask. Only an external id of the form tmdb:tv:<positive number> and a season from 0 to
 * 10000 are accepted, and the season is requested in Italian. One MediaItem is built per episode,
 * with a link that depends on the show's url: ToastFlix series urls become ToastFlix stream JSON
 * addresses, and other https urls get season and episode appended as VixSrc pages. Invalid input
 * throws IllegalArgumentException, and JSON errors propagate as JSONException.
 */
package app.handlers;

import app.model.EpisodeMeta;
import app.model.MediaItem;
import app.proxy.StreamParser;
import app.proxy.TmdbClient;

import it.obbemex.tv.MainActivity;

import java.net.URI;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SeasonLoadTask implements ThrowingRunnable {
    public final MainActivity activity;

    public final MediaItem source;

    public final int seasonNumber;

    /**
     * A navVersion snapshot passed on to PageOpenTask, which drops the page if navigation has
     * moved on.
     */
    public final int requestCode;

    public SeasonLoadTask(
            MainActivity activity, MediaItem source, int seasonNumber, int requestCode) {
        this.activity = activity;
        this.source = source;
        this.seasonNumber = seasonNumber;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() throws JSONException {
        MainActivity activity;
        TmdbClient streamsFetcher = new TmdbClient(
                (activity = this.activity).catalogConfig.getApiBase()
        );
        MediaItem result = source;
        EpisodeMeta episodeMeta = result.meta;
        String tvTitle = result.title;
        String toastLink = result.url;
        String seasonBody = episodeMeta.externalId;
        // The pattern rejects a leading zero. substring(8) strips "tmdb:tv:", so "tmdb:tv:1399"
        // with season 2 requests "/tv/1399/season/2?language=it-IT".
        if (seasonBody.matches("tmdb:tv:[1-9][0-9]*")) {
            int season = seasonNumber;
            if (season >= 0 && season <= 10000) {
                JSONObject object = streamsFetcher
                        .request("/tv/" + seasonBody.substring(8) + "/season/" + season + "?language=it-IT");
                ArrayList episodes;
                if (StreamParser.isSeriesUrl(toastLink)) {
                    if (!StreamParser.isSeriesUrl(toastLink)) {
                        throw new IllegalArgumentException(
                                "Serie ToastFlix non valida"
                        );
                    }
                    // Titles and links use season_number from the response rather than the
                    // requested number; this branch allows up to 9999.
                    int seasonIndex = object.getInt("season_number");
                    if (seasonIndex < 0 || seasonIndex > 9999) {
                        throw new IllegalArgumentException();
                    }
                    // The first eight characters of the url's path are dropped, and the rest goes
                    // into each stream address.
                    String seriesPath = URI.create(toastLink).getPath().substring(8);
                    episodes = new ArrayList();
                    JSONArray items = object.getJSONArray("episodes");

                    // At most 1000 entries are read; entries that are not objects are skipped, and
                    // a missing episode_number reads as 0 and is skipped as well.
                    for (int i = 0; i < Math.min(1000, items.length()); i++) {
                        JSONObject item = items.optJSONObject(i);
                        if (item != null) {
                            int episode = item.optInt("episode_number");
                            if (episode >= 1 && episode <= 9999) {
                                // Season 2, episode 5 gives "Show · 2×5 · <name>" and
                                // ".../stream/series/<path>:2:5.json"; "Episodio" stands in when
                                // the name is missing.
                                episodes.add(new MediaItem(
                                        tvTitle + " · " + seasonIndex + "×" + episode + " · "
                                                + item.optString("name", "Episodio"),
                                        "https://toastflix.stremio-italia.eu/stream/series/" + seriesPath + ":"
                                                + seasonIndex + ":" + episode + ".json",
                                        "ToastFlix",
                                        "",
                                        "page",
                                        result.url,
                                        result.poster,
                                        new EpisodeMeta(
                                                "episode",
                                                episodeMeta.year,
                                                episodeMeta.externalId,
                                                seasonIndex,
                                                episode,
                                                episodeMeta.genres
                                        )
                                ));
                            }
                        }
                    }
                } else {
                    if (!StreamParser.isSafeHttpsUrl(toastLink)) {
                        throw new IllegalArgumentException();
                    }
                    // This branch allows seasons up to 10000.
                    int seasonIndex = object.getInt("season_number");
                    if (seasonIndex < 0 || seasonIndex > 10000) {
                        throw new IllegalArgumentException();
                    }
                    JSONArray items = object.getJSONArray("episodes");
                    episodes = new ArrayList();

                    for (int i = 0; i < Math.min(items.length(), 1000); i++) {
                        // Unlike the ToastFlix branch, getJSONObject throws on an entry that is
                        // not an object, which aborts the whole load.
                        JSONObject item = items.getJSONObject(i);
                        int episode = item.optInt("episode_number");
                        if (episode >= 1 && episode <= 10000) {
                            // Season 2, episode 5 links to "<url>/2/5?autoplay=true&lang=it";
                            // these episodes carry empty genres.
                            episodes.add(new MediaItem(
                                    tvTitle + " · " + seasonIndex + "×" + episode + " · "
                                            + item.optString("name", "Episodio"),
                                    toastLink + "/" + seasonIndex + "/" + episode + "?autoplay=true&lang=it",
                                    "VixSrc",
                                    "",
                                    "page",
                                    "https://vixsrc.to/",
                                    result.poster,
                                    new EpisodeMeta(
                                            "episode",
                                            episodeMeta.year,
                                            episodeMeta.externalId,
                                            seasonIndex,
                                            episode,
                                            ""
                                    )
                            ));
                        }
                    }
                }
                // The MediaItem constructor makes this a kind 0 PageOpenTask; it receives the
                // requested season, not the one from the response.
                activity.runOnUiThread(
                        new PageOpenTask(
                                activity, requestCode, result, season, episodes
                        )
                );
                return;
            }
        }
        // Reached when the id does not match the pattern or the season is out of range.
        throw new IllegalArgumentException(
                "Stagione non valida"
        );
    }
}
