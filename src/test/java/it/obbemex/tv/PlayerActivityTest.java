/*
 * Runs PlayerActivity under Robolectric against servers.StandInServers, handing it a JSON "video"
 * extra, usually with "restart" set, and checks error handling, menu choices, saved positions,
 * episode queues, segment skipping and media keys. The helpers waitUntilReady and showing poll
 * through BootstrapActivityTest.waitUntil. Menu steps open PlayerMenuTask and click dialog rows by
 * their text, idling the main looper after each click so the next dialog is in place before it is
 * searched. Timed behaviour, such as the sleep timer and the end-of-episode offer, is reached by
 * idling the main looper for a chosen span instead of waiting in real time.
 */
package it.obbemex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.model.MediaItem;
import app.proxy.DataStore;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /** A stream that answers 404 ends on the error dialog with Riprova and Indietro. */
    @Test
    public void missingStreamShowsRetryAndBack() throws Exception {
        servers.StandInServers.start();
        String url = "https://fonti.localhost/streams/assente.m3u8";
        JSONObject video = new JSONObject().put("title", "Prova").put("url", url).put("kind", "video");
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra("video", video.toString()).putExtra("restart", true)).setup().get();
        assertTrue("error dialog with Riprova", showing(activity, "Riprova"));
        // Both buttons are looked up in activity.dialog, so Indietro must sit in the same dialog
        // in which showing found Riprova.
        assertTrue(BootstrapActivityTest.find(activity.dialog.getWindow().getDecorView(), "Indietro") != null);
    }

    /** A playable stream reaches ready; pausing the activity stores the position it reached. */
    @Test
    public void readyStreamSavesItsPositionOnPause() throws Exception {
        servers.StandInServers.start();
        String url = "https://fonti.localhost/streams/lago/master.m3u8";
        JSONObject video = new JSONObject().put("title", "Film").put("url", url).put("kind", "video");
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra("video", video.toString()).putExtra("restart", true)).setup();
        PlayerActivity activity = controller.get();
        waitUntilReady(activity);
        // The lago stream lasts 600_000 ms, ten minutes; the seeks to 120 s here and to 598 s in
        // the episode test depend on that length.
        assertEquals(600_000L, activity.player.getDuration());
        // The master playlist's best variant names the quality.
        assertEquals("1080p", ((TextView) activity.findViewById(0x7f070089)).getText().toString());
        // Choosing the other variant in the player's menu plays it, and the label follows.
        new app.handlers.PlayerMenuTask(activity, 3).run();
        BootstrapActivityTest.find(activity.dialog.getWindow().getDecorView(), "Qualit\u00e0 video").performClick();
        // Idling runs the work queued by the click, such as showing the quality list, before the
        // next find reads activity.dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // Each quality row pairs a height with a bitrate, as in "360p · 800 kbps", while the label
        // checked afterwards shows the height alone.
        BootstrapActivityTest.find(activity.dialog.getWindow().getDecorView(), "360p \u00b7 800 kbps").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("360p", ((TextView) activity.findViewById(0x7f070089)).getText().toString());
        // The speed choice of the player's menu reaches the player.
        new app.handlers.PlayerMenuTask(activity, 3).run();
        // The speed row carries the current speed in its text, here the starting 1.0×, so the
        // exact string must match it.
        BootstrapActivityTest.find(activity.dialog.getWindow().getDecorView(), "Velocit\u00e0 \u00b7 1.0\u00d7").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is written with a decimal comma, 1,5×, while getSpeed returns the float 1.5.
        BootstrapActivityTest.find(activity.dialog.getWindow().getDecorView(), "1,5\u00d7").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1.5f, activity.player.getSpeed(), 0f);
        // The sleep timer pauses playback when its time is up.
        new app.handlers.PlayerMenuTask(activity, 3).run();
        BootstrapActivityTest.find(activity.dialog.getWindow().getDecorView(), "Timer pausa").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BootstrapActivityTest.find(activity.dialog.getWindow().getDecorView(), "Tra 15 minuti").performClick();
        // Choosing the timer leaves playback running; only after the looper is idled past the 15
        // minutes, here to 16, does play-when-ready turn false.
        assertTrue(activity.player.getPlayWhenReady());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(16));
        assertTrue(!activity.player.getPlayWhenReady());
        // play() undoes the sleep timer's pause before the seek to 120 s.
        activity.player.play();
        activity.player.seekTo(0, 120_000L);
        controller.pause();
        long saved = new DataStore((android.content.Context) activity).getSavedPosition(activity.video);
        // The stored value may run up to 10 s past the seek, leaving room for playback to advance
        // before the pause.
        assertTrue("saved " + saved, saved >= 120_000L && saved < 130_000L);
    }

    /** A title left past 5 s waits under "Continua a guardare"; opened from there, the ready player asks whether to resume. */
    @Test
    public void savedPositionAsksToResume() throws Exception {
        MainActivity hub = MainActivityTest.openSignedInHub();
        String url = "https://fonti.localhost/streams/lago/master.m3u8";
        // The position is written straight into the hub's library, 12_000 of 600_000 ms, so no
        // playback is needed to create the resume entry.
        hub.library.saveDuration(new MediaItem("Alba sul porto", url, "Film"), 12_000L, 600_000L);
        hub.navigate("Home");
        MainActivityTest.waitFor(hub.content, "Continua a guardare");
        // Tiles are tagged "video:" plus the stream URL, which is how the saved title is found
        // among the hub's views.
        hub.getWindow().getDecorView().findViewWithTag("video:" + url).performClick();
        // Robolectric does not launch started activities on its own, so the intent the hub started
        // is fed into a freshly built PlayerActivity.
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, BootstrapActivityTest.nextStarted(hub)).setup().get();
        assertTrue("resume prompt", showing(activity, "Riprendere la visione?"));
    }

    /**
     * An episode that ends with the next one queued offers it; "Riproduci ora" hands it to the transition screen, which
     * plays its direct stream in the player as a continuation.
     */
    @Test
    public void endedEpisodeWithAQueuePlaysTheNextOne() throws Exception {
        servers.StandInServers.start();
        JSONObject first = episode("https://fonti.localhost/streams/lago/master.m3u8", 1);
        // The queue starts with the episode being played, and the entry after it, faro, is what
        // must be offered.
        org.json.JSONArray queue = new org.json.JSONArray().put(first).put(episode("https://fonti.localhost/streams/faro.m3u8", 2));
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, new Intent()
                .putExtra("video", first.toString()).putExtra("episodeQueue", queue.toString())
                .putExtra("restart", true)).setup().get();
        waitUntilReady(activity);
        // 598_000 ms leaves 2 s of the 600 s stream; idling 5 s carries playback past the end,
        // after which the next-episode dialog must exist.
        activity.player.seekTo(0, 598_000L);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertNotNull("next-episode dialog", activity.episodeController.dialog);
        View dialog = activity.episodeController.dialog.getWindow().getDecorView();
        assertNotNull(BootstrapActivityTest.find(dialog, "Prossimo episodio"));
        BootstrapActivityTest.find(dialog, "Riproduci ora").performClick();
        Intent transition = BootstrapActivityTest.nextStarted(activity);
        assertEquals(EpisodeTransitionActivity.class.getName(), transition.getComponent().getClassName());
        // The transition screen is also built by hand from the started intent and must itself
        // start PlayerActivity with the next episode and the continuation flag.
        EpisodeTransitionActivity screen = Robolectric.buildActivity(EpisodeTransitionActivity.class, transition).setup().get();
        Intent next = BootstrapActivityTest.nextStarted(screen);
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://fonti.localhost/streams/faro.m3u8", new JSONObject(next.getStringExtra("video")).getString("url"));
        assertTrue(next.getBooleanExtra("continuation", false));
    }

    /** The skip-segment service's intro of an episode shows "Salta intro" while it plays; pressing it jumps to the intro's end. */
    @Test
    public void introSegmentOffersASkipToItsEnd() throws Exception {
        servers.StandInServers.start();
        // put replaces the identity episode() built, keeping type, season and episode but swapping
        // the externalId from tmdb:tv:1399 to tmdb:tv:202.
        JSONObject first = episode("https://fonti.localhost/streams/lago/master.m3u8", 1)
                .put("identity", new JSONObject().put("type", "episode").put("externalId", "tmdb:tv:202").put("season", 1).put("episode", 1));
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, new Intent()
                .putExtra("video", first.toString()).putExtra("restart", true)).setup().get();
        waitUntilReady(activity);
        // 62 s falls inside the intro, whose end the assertion below places at or after 90 s.
        activity.player.seekTo(0, 62_000L);
        View skip = activity.findViewById(android.R.id.content).findViewWithTag("player:skip-segment");
        // Polls at most 200 times, each round sleeping 50 ms of real time and then idling the
        // looper 100 ms, so both background work and queued UI updates get a turn until the button
        // turns visible.
        for (int i = 0; i < 200 && skip.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals("Salta intro", ((TextView) skip).getText().toString());
        skip.performClick();
        assertTrue("after the intro: " + activity.player.getCurrentPosition(), activity.player.getCurrentPosition() >= 90_000L);
    }

    /** The remote's media keys: fast-forward and rewind move 10 s, play/pause toggles playback. */
    @Test
    public void mediaKeysSeekAndToggle() throws Exception {
        servers.StandInServers.start();
        JSONObject video = new JSONObject().put("title", "Film").put("url", "https://fonti.localhost/streams/faro.m3u8").put("kind", "video");
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra("video", video.toString()).putExtra("restart", true)).setup().get();
        waitUntilReady(activity);
        // From 60 s, one fast-forward must land in [70 s, 71 s) and two rewinds in [50 s, 51 s);
        // the 1 s margin allows for playback moving on between keys.
        activity.player.seekTo(0, 60_000L);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD));
        assertTrue(activity.player.getCurrentPosition() >= 70_000L && activity.player.getCurrentPosition() < 71_000L);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_REWIND));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_REWIND));
        assertTrue(activity.player.getCurrentPosition() >= 50_000L && activity.player.getCurrentPosition() < 51_000L);
        // The toggle is checked against the state before the key, not a fixed value, so it holds
        // whether or not playback had started.
        boolean playing = activity.player.getPlayWhenReady();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertEquals(!playing, activity.player.getPlayWhenReady());
    }

    /**
     * Fails the test with the message "ready" when waitUntil gives up before the playback state
     * becomes 3; every test that seeks or reads the duration calls it first.
     */
    private static void waitUntilReady(PlayerActivity activity) throws InterruptedException {
        assertTrue("ready", BootstrapActivityTest.waitUntil(() -> activity.player.getPlaybackState() == 3));
    }

    /** Waits up to 10 s for the player's dialog to show the text. */
    private static boolean showing(PlayerActivity activity, String text) throws InterruptedException {
        // activity.dialog starts null and is read again on every poll, so a dialog created after
        // the call is still found.
        return BootstrapActivityTest.waitUntil(() -> activity.dialog != null && activity.dialog.isShowing()
                && BootstrapActivityTest.find(activity.dialog.getWindow().getDecorView(), text) != null);
    }

    /**
     * Builds a queue entry titled "Serie 1x" plus the number, with an identity fixing tmdb:tv:1399
     * and season 1 and using the number as the episode.
     */
    private static JSONObject episode(String url, int number) throws Exception {
        return new JSONObject().put("title", "Serie 1x" + number).put("url", url).put("kind", "video")
                .put("identity", new JSONObject().put("type", "episode").put("externalId", "tmdb:tv:1399")
                        .put("season", 1).put("episode", number));
    }
}
