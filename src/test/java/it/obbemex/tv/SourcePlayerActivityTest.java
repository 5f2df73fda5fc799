package it.obbemex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webglue.BridgeHolder;
import webglue.WebViewProviderFactory;

@RunWith(RobolectricTestRunner.class)
public class SourcePlayerActivityTest {
    /** The page loads with its referrer's origin as Referer; the page bridge's report updates the time label. */
    @Test
    public void pageLoadsWithRefererAndBridgeReportsUpdateTheTime() throws Throwable {
        SourcePlayerActivity activity = Robolectric.buildActivity(SourcePlayerActivity.class, new Intent()
                .putExtra("page", "https://vixsrc.to/movie/603")
                .putExtra("referrer", "https://vixsrc.to/movie/603")
                .putExtra("title", "Film")
                .putExtra("restart", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://vixsrc.to/movie/603", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("https://vixsrc.to/", shadowOf(activity.webView).getLastAdditionalHttpHeaders().get("Referer"));

        String state = new JSONObject().put("duration", 600).put("position", 90).put("paused", false).toString();
        BridgeHolder.ReplyProxy reply = new BridgeHolder.ReplyProxy();
        // A page outside the allowed origins is not heard.
        assertTrue(!WebViewProviderFactory.instance.postFromPage(activity.webView, "obbemexMedia", "https://evil.example", state, reply));
        assertTrue(WebViewProviderFactory.instance.postFromPage(activity.webView, "obbemexMedia", "https://vixsrc.to", state, reply));
        assertEquals("1:30 / 10:00", activity.timeLabel.getText().toString());
        assertEquals("In riproduzione", activity.statusLabel.getText().toString());
    }
}
