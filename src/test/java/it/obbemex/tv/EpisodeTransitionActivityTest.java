/*
 * Starts EpisodeTransitionActivity with a "video" extra holding an episode's JSON: title, url,
 * kind and an "identity" object with type, externalId, season and episode. The first case is
 * checked after a single drain of the main looper. The second needs the local servers: it waits
 * for one button per host found on the episode page, presses one and checks the player intent's
 * two URL extras.
 */
package it.obbemex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpisodeTransitionActivityTest {
    /** An episode whose page the source player plays as it is needs no resolving: that player starts at once. */
    @Test
    public void directlyPlayableEpisodeStartsItsPlayer() throws Exception {
        // Here externalId is the bare number, while the second test uses the "tmdb:tv:" prefixed
        // form.
        JSONObject meta = new JSONObject().put("type", "episode").put("externalId", "1399").put("season", 1).put("episode", 2);
        JSONObject episode = new JSONObject().put("title", "Episodio 2").put("url", "https://vixsrc.to/tv/1399/1/2")
                .put("kind", "page").put("identity", meta);
        EpisodeTransitionActivity activity = Robolectric.buildActivity(EpisodeTransitionActivity.class,
                new Intent().putExtra("video", episode.toString())).setup().get();
        // Only one drain of the main looper comes before the check, so this start must not wait on
        // any background work.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SourcePlayerActivity.class.getName(), next.getComponent().getClassName());
        // The "page" extra carries the episode URL unchanged.
        assertEquals("https://vixsrc.to/tv/1399/1/2", next.getStringExtra("page"));
    }

    /** An episode page with two players offers one button per host; the Mixdrop one resolves to its file pair and plays it. */
    @Test
    public void twoPlayersOfferOneButtonPerHost() throws Exception {
        // The episode page and the player pages it links to are fetched from the local servers.
        servers.StandInServers.start();
        JSONObject meta = new JSONObject().put("type", "episode").put("externalId", "tmdb:tv:202").put("season", 1).put("episode", 1);
        JSONObject episode = new JSONObject().put("title", "Stazione Polare 1x1").put("kind", "page").put("identity", meta)
                .put("url", "https://fonti.localhost/serie/stazione-polare/episodio-1.html");
        EpisodeTransitionActivity activity = Robolectric.buildActivity(EpisodeTransitionActivity.class,
                new Intent().putExtra("video", episode.toString())).setup().get();
        // Waiting for the first host's button shows the page was read before the second host's
        // button is pressed; both are found by their host name as text.
        MainActivityTest.waitFor(activity.root, "fonti.localhost");
        MainActivityTest.waitFor(activity.root, "m1xdrop.net").performClick();
        // nextStarted polls, because resolving the chosen player happens off the main thread.
        Intent next = BootstrapActivityTest.nextStarted(activity);
        assertEquals(SourcePlayerActivity.class.getName(), next.getComponent().getClassName());
        // The two extras hold the file pair: "page" is the player URL listed on the episode page,
        // and "episode" is the address on another domain that it led to.
        assertEquals("https://m1xdrop.net/f/lago7", next.getStringExtra("page"));
        assertEquals("https://mxdrop.click/e/lago7", next.getStringExtra("episode"));
    }
}
