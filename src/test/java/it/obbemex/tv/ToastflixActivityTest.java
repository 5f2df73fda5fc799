/*
 * Starts the servers from servers.StandInServers and opens ToastflixActivity with a video JSON of
 * kind "page". It then picks the 1080p Italian entry from the dialog of streams offered for the
 * title. Finally it checks that the started PlayerActivity receives that stream's URL inside its
 * "toastStream" JSON extra.
 */
package it.obbemex.tv;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToastflixActivityTest {
    /** The title's streams are offered by quality and language; the direct one starts the player with its stream. */
    @Test
    public void directVariantStartsThePlayer() throws Exception {
        servers.StandInServers.start();
        JSONObject video = new JSONObject().put("title", "La voce del lago")
                .put("url", "https://toastflix.stremio-italia.eu/stream/movie/tt9000117.json").put("kind", "page");
        ToastflixActivity activity = Robolectric.buildActivity(ToastflixActivity.class,
                new Intent().putExtra("video", video.toString())).setup().get();
        // The entry text joins quality, title and language with middle dots; clicking it chooses
        // that variant.
        MainActivityTest.waitForDialog("ToastFlix 1080p \u00b7 La voce del lago \u00b7 Italiano").performClick();
        Intent next = BootstrapActivityTest.nextStarted(activity);
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://cdn.fonti.example/streams/lago/master.m3u8", new JSONObject(next.getStringExtra("toastStream")).getString("url"));
    }
}
