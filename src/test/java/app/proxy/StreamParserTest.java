/*
 * Exercises StreamParser's static helpers on plain data: the JSON form of a MediaItem and its
 * EpisodeMeta, the choice and order of following episodes, the watched-to-end threshold, the
 * pruning of a watched item from a stored data object, the exact shape of stream URLs and the
 * runtime config check. Every input is built in memory except the config test, which reads
 * app-config.json from a path relative to the working directory, so the tests must run from the
 * project root. Nothing here touches the network or Android.
 */
package app.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import app.model.EpisodeMeta;
import app.model.MediaItem;

public class StreamParserTest {

    /**
     * Every episode has a URL unique to its season and number, so list entries and URL-keyed
     * positions can be told apart; title prefix, group, year, id and genre are the same for all.
     */
    private static MediaItem episode(int season, int number) {
        return new MediaItem("Serie " + season + "x" + number, "https://serie.example/e/" + season + "-" + number, "Serie", "",
                "page", "https://serie.example/", "", new EpisodeMeta("episode", 2020, "tmdb:tv:7", season, number, "Dramma"));
    }

    @Test
    public void itemSurvivesTheJsonRoundTripWithItsMeta() {
        // The nine-argument constructor also carries a backdrop, and the meta uses season -1,
        // which the round trip must keep as it is rather than turn into 0.
        MediaItem item = new MediaItem("Titolo", "https://a.example/v.m3u8", "Gruppo", "https://a.example/s.vtt", "video",
                "https://a.example/", "https://a.example/p.jpg", new EpisodeMeta("movie", 1999, "imdb:tt0133093", -1, 0, "Azione"),
                "https://a.example/b.jpg");
        MediaItem copy = StreamParser.toSource(StreamParser.toJson(item));
        // Comparing the two serialized texts checks every field at once, including those with no
        // assertion of their own; it relies on toJson giving the same text for equal items.
        assertEquals(StreamParser.toJson(item).toString(), StreamParser.toJson(copy).toString());
        assertEquals("imdb:tt0133093", copy.meta.externalId);
        assertEquals(-1, copy.meta.season);
        assertEquals("https://a.example/b.jpg", copy.backdrop);
        // An item stored without identity gets the empty meta, season unknown.
        assertEquals(-1, StreamParser.toSource(new JSONObject()).meta.season);
    }

    @Test
    public void nextEpisodesFollowTheRunInOrderAndStopAtAGap() {
        MediaItem current = episode(2, 5);
        // Worked case: the current episode is 2x5. Next come 2x6 (index 2), then 2x7 (index 1),
        // then 3x1 (index 0). The earlier 1x9 is left out, and 3x3 is dropped because 3x2 is
        // missing, which is the gap that ends the run. The result therefore has size 3.
        List<MediaItem> source = Arrays.asList(episode(3, 1), episode(2, 7), episode(2, 6), episode(1, 9), episode(3, 3));
        // The raw List type lets the result be compared with a List of MediaItem without a cast.
        List next = StreamParser.nextEpisodes(current, source);
        assertEquals(Arrays.asList(source.get(2), source.get(1)), next.subList(0, 2));
        assertEquals(source.get(0), next.get(2));
        assertEquals(3, next.size());
        // A movie has no run.
        assertTrue(StreamParser.nextEpisodes(new MediaItem("Film", "https://f.example/", "Film"), source).isEmpty());
    }

    @Test
    public void watchedToEndNeedsFiveMinutesAndTheLastTwentieth() {
        // Worked numbers: a 40-minute video's last twentieth is 2 minutes, so position 38:00
        // counts and one millisecond earlier does not. A 4-minute video is under five minutes and
        // never counts, even at its very end.
        long forty = 40 * 60_000L;
        assertTrue(StreamParser.isWatchedToEnd(forty - 2 * 60_000L, forty));
        assertFalse(StreamParser.isWatchedToEnd(forty - 2 * 60_000L - 1, forty));
        assertFalse(StreamParser.isWatchedToEnd(4 * 60_000L, 4 * 60_000L));
    }

    @Test
    public void recordWatchedRemovesTheItemsHistoryAndPositions() throws Exception {
        MediaItem watched = episode(1, 1);
        MediaItem other = new MediaItem("Altro", "https://b.example/v", "B");
        // The object copies the stored layout: a "history" array of item JSON, plus "positions"
        // and "durations" objects keyed by item URL.
        JSONObject data = new JSONObject()
                .put("history", new JSONArray().put(StreamParser.toJson(watched)).put(StreamParser.toJson(other)))
                .put("positions", new JSONObject().put(watched.url, 1000).put(other.url, 2000))
                .put("durations", new JSONObject().put(watched.url, 9000));
        // recordWatched changes the object in place; its effect is read back from the same data.
        StreamParser.recordWatched(data, watched);
        assertEquals(1, data.getJSONArray("history").length());
        assertEquals(other.url, data.getJSONArray("history").getJSONObject(0).getString("url"));
        assertFalse(data.getJSONObject("positions").has(watched.url));
        assertFalse(data.getJSONObject("durations").has(watched.url));
        // The other item's position must survive, so removal is by the watched item's URL, not a
        // wholesale clear.
        assertEquals(2000, data.getJSONObject("positions").getInt(other.url));
    }

    @Test
    public void streamUrlsAreAcceptedOnlyInTheirExactShape() {
        String base = "https://toastflix.stremio-italia.eu/stream/";
        assertTrue(StreamParser.isStreamUrlValid(base + "movie/tt0133093.json"));
        // Accepted shapes: a movie id, or a series id with season and episode, where season 0 is
        // allowed; the optional variant must be 24 hex characters. Episode 0, a non-hex variant
        // and another host are all refused.
        assertTrue(StreamParser.isStreamUrlValid(base + "series/tt0944947:0:3.json?variant=0123456789abcdef01234567"));
        assertFalse(StreamParser.isStreamUrlValid(base + "series/tt0944947:1:0.json"));
        assertFalse(StreamParser.isStreamUrlValid(base + "movie/tt0133093.json?variant=xyz"));
        assertFalse(StreamParser.isStreamUrlValid("https://other.example/stream/movie/tt0133093.json"));
        // The same path over plain http yields null from toastflixUri, so the scheme is part of
        // the shape.
        assertNull(StreamParser.toastflixUri("http://toastflix.stremio-italia.eu/stream/movie/tt1.json"));
    }

    @Test
    public void runtimeConfigValidationRefusesEachWrongField() throws Exception {
        // The file's config must pass untouched first; otherwise each refusal below could come
        // from the base file instead of from its own mutation.
        String served = new String(Files.readAllBytes(Paths.get("stubs/servers/www/app-host.example/app-config.json")), "UTF-8");
        StreamParser.validateRuntimeConfig(new JSONObject(served));
        // Each row is {object, field, value}. A null field means the value replaces the top-level
        // key itself, parsed as an int; otherwise the field inside the named object is overwritten
        // with the string.
        String[][] wrong = {{"schema", null, "2"}, {"firebase", "projectId", "other"}, {"firebase", "apiKey", "AIza-short"},
                {"firebase", "pairingUrl", "https://app-host.example/pair"}, {"firebase", "pairingUrl", "http://app-host.example"},
                {"metadata", "apiBase", "https://app-host.example/api/catalog"}};
        for (String[] field : wrong) {
            // Each mutation starts from a fresh parse, so exactly one field differs from the
            // accepted config.
            JSONObject config = new JSONObject(served);
            if (field[1] == null) config.put(field[0], Integer.parseInt(field[2]));
            else config.getJSONObject(field[0]).put(field[1], field[2]);
            // Only an IOException counts as a refusal: any other exception fails the test, and a
            // normal return reaches fail with the row printed.
            try {
                StreamParser.validateRuntimeConfig(config);
                fail("accepted " + Arrays.toString(field));
            } catch (IOException expected) {
            }
        }
    }
}
