package it.obbemex.tv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /** A stream that answers 404 ends on the error dialog with Riprova and Indietro. */
    @Test
    public void missingStreamShowsRetryAndBack() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing/index.m3u8";
            JSONObject video = new JSONObject().put("title", "Prova").put("url", url).put("kind", "video");
            PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class,
                    new Intent().putExtra("video", video.toString()).putExtra("restart", true)).setup().get();
            View retry = null;
            for (int i = 0; i < 200 && retry == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                if (activity.dialog != null && activity.dialog.isShowing())
                    retry = BootstrapActivityTest.find(activity.dialog.getWindow().getDecorView(), "Riprova");
            }
            assertNotNull("error dialog with Riprova", retry);
            assertTrue(BootstrapActivityTest.find(activity.dialog.getWindow().getDecorView(), "Indietro") != null);
        } finally {
            server.stop(0);
        }
    }
}
