/*
 * Exercises SourcePlayerActivity, which loads a source page in a WebView and follows the playback
 * state that the page posts on the "obbemexMedia" bridge. open builds the activity from an intent
 * holding the page, its referrer, a title and a restart flag, then idles the main looper so the
 * load has been issued. The tests post JSON states of duration, position and paused through
 * WebViewProviderFactory.instance.postFromPage, which returns whether the message was heard. They
 * check the origin filter, the labels that the reports drive, and the skip button, whose replies
 * to the page are collected in a ReplyProxy.
 */
package it.obbemex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import webglue.BridgeHolder;
import webglue.WebViewProviderFactory;

@RunWith(RobolectricTestRunner.class)
public class SourcePlayerActivityTest {
    /** The page loads with its referrer's origin as Referer; the page bridge's report updates the time label. */
    @Test
    public void pageLoadsWithRefererAndBridgeReportsUpdateTheTime() throws Throwable {
        SourcePlayerActivity activity = open();
        assertEquals("https://vixsrc.to/movie/603", shadowOf(activity.webView).getLastLoadedUrl());
        // The Referer is the referrer's origin with a trailing slash, not the full movie path that
        // the intent carries.
        assertEquals("https://vixsrc.to/", shadowOf(activity.webView).getLastAdditionalHttpHeaders().get("Referer"));

        String state = new JSONObject().put("duration", 600).put("position", 90).put("paused", false).toString();
        BridgeHolder.ReplyProxy reply = new BridgeHolder.ReplyProxy();
        // A page outside the allowed origins is not heard.
        assertTrue(!WebViewProviderFactory.instance.postFromPage(activity.webView, "obbemexMedia", "https://evil.example", state, reply));
        assertTrue(WebViewProviderFactory.instance.postFromPage(activity.webView, "obbemexMedia", "https://vixsrc.to", state, reply));
        // Worked example: position 90 of duration 600 seconds is shown as minutes:seconds, "1:30 /
        // 10:00", and paused false gives the playing status.
        assertEquals("1:30 / 10:00", activity.timeLabel.getText().toString());
        assertEquals("In riproduzione", activity.statusLabel.getText().toString());
    }

    /** "Controlli fonte" on the bottom bar hands the page to the pointer. */
    @Test
    public void sourceControlsButtonEntersPointerMode() {
        SourcePlayerActivity activity = open();
        BootstrapActivityTest.find(activity.findViewById(android.R.id.content), "Controlli fonte").performClick();
        assertTrue(activity.pointerMode);
    }

    /** Near the end the skip button offers the next episode; pressing it seeks the page and leaves it playing. */
    @Test
    public void skipButtonSeeksWithoutPausingThePage() throws Throwable {
        SourcePlayerActivity activity = open();
        String state = new JSONObject().put("duration", 600).put("position", 580).put("paused", false).toString();
        BridgeHolder.ReplyProxy reply = new BridgeHolder.ReplyProxy();
        assertTrue(WebViewProviderFactory.instance.postFromPage(activity.webView, "obbemexMedia", "https://vixsrc.to", state, reply));
        // With 20 s of 600 left the button offers the next episode; a second of looper time lets
        // any UI work scheduled by the report run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View skip = activity.findViewById(android.R.id.content).findViewWithTag("player:skip-segment");
        assertEquals("Prossimo episodio", ((android.widget.TextView) skip).getText().toString());
        // The control is reached by remote focus, so it must accept focus before the click that
        // then hides it.
        assertTrue(skip.requestFocus());
        skip.performClick();
        assertEquals(View.GONE, skip.getVisibility());
        // The reply text doubles as the failure message; it must carry a position seek and no
        // "toggle", which the test name ties to pausing the page.
        assertTrue(reply.sent.toString(), reply.sent.toString().contains("\"position\""));
        assertFalse(reply.sent.toString(), reply.sent.toString().contains("toggle"));
    }

    private static SourcePlayerActivity open() {
        SourcePlayerActivity activity = Robolectric.buildActivity(SourcePlayerActivity.class, new Intent()
                .putExtra("page", "https://vixsrc.to/movie/603")
                .putExtra("referrer", "https://vixsrc.to/movie/603")
                .putExtra("title", "Film")
                .putExtra("restart", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
