/*
 * Drives MixdropActivity under Robolectric with a JSON "video" extra whose "url" is an /e/ embed
 * page and whose "referrer" is an /f/ page, checking both outcomes. Differing file ids must close
 * the screen before any status view exists or another activity starts. Matching ids, answered by
 * servers.StandInServers, must start PlayerActivity with a "mixdropStream" JSON holding the stream
 * URL and its Referer header.
 */
package it.obbemex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MixdropActivityTest {
    /** An embed whose referrer is another file's page is refused: the screen closes and nothing is fetched or played. */
    @Test
    public void mismatchedFilePairIsRefused() throws Exception {
        // Hosts differ here just as in the matching case below, so only the differing file ids,
        // abc123 and zzz999, can cause the refusal.
        JSONObject video = new JSONObject().put("title", "Film").put("url", "https://mxdrop.click/e/abc123")
                .put("referrer", "https://m1xdrop.net/f/zzz999").put("kind", "page");
        MixdropActivity activity = Robolectric.buildActivity(MixdropActivity.class,
                new Intent().putExtra("video", video.toString())).setup().get();
        assertTrue(activity.isFinishing());
        // A null statusView shows the refusal came before the status view was assigned.
        assertNull(activity.statusView);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A matching /f/ and /e/ pair is read from the embed page and played: the player gets the stream with its Referer. */
    @Test
    public void matchingPairResolvesToThePlayer() throws Exception {
        // Started before setup so the embed-page fetch made while the activity starts has
        // something to answer it.
        servers.StandInServers.start();
        JSONObject video = new JSONObject().put("title", "La voce del lago").put("url", "https://mxdrop.click/e/lago7")
                .put("referrer", "https://m1xdrop.net/f/lago7").put("kind", "page");
        MixdropActivity activity = Robolectric.buildActivity(MixdropActivity.class,
                new Intent().putExtra("video", video.toString())).setup().get();
        Intent next = BootstrapActivityTest.nextStarted(activity);
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        JSONObject stream = new JSONObject(next.getStringExtra("mixdropStream"));
        assertEquals("https://cdn.fonti.example/streams/lago/master.m3u8", stream.getString("url"));
        // The Referer is the embed page's origin with a trailing slash, not the /f/ referrer
        // passed in the extra.
        assertEquals("https://mxdrop.click/", stream.getJSONObject("behaviorHints").getJSONObject("proxyHeaders")
                .getJSONObject("request").getString("Referer"));
    }
}
