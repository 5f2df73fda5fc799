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
        JSONObject meta = new JSONObject().put("type", "episode").put("externalId", "1399").put("season", 1).put("episode", 2);
        JSONObject episode = new JSONObject().put("title", "Episodio 2").put("url", "https://vixsrc.to/tv/1399/1/2")
                .put("kind", "page").put("identity", meta);
        EpisodeTransitionActivity activity = Robolectric.buildActivity(EpisodeTransitionActivity.class,
                new Intent().putExtra("video", episode.toString())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SourcePlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://vixsrc.to/tv/1399/1/2", next.getStringExtra("page"));
    }
}
