/*
 * Drives the TV's phone-linking screen under Robolectric. linkingRemote stores a valid runtime
 * config, signs an account in, builds RemoteActivity, and runs the main looper until the
 * connection document reads "waiting". Each test then moves either that document or the looper
 * clock forward and checks what the screen does next. The config and sign-in are written before
 * the activity is built, so its setup already finds both in the shared application context.
 */
package it.obbemex.tv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteActivityTest {
    private static RemoteActivity linkingRemote() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignInActivityTest.storeConfig(context);
        SignInActivityTest.signIn(context);
        RemoteActivity activity = Robolectric.buildActivity(RemoteActivity.class).setup().get();
        // Runs the tasks queued on the main looper during setup, so the connection document holds
        // its first status before the assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("waiting", activity.connectionDocument.get().getResult().getString("status"));
        return activity;
    }

    /** When the phone marks the connection "connected" before it expires, the TV opens Home. */
    @Test
    public void connectedRemoteOpensHome() throws Exception {
        RemoteActivity activity = linkingRemote();
        // Writes the status as the phone would; nothing reaches the activity until the idle below
        // delivers the change.
        activity.connectionDocument.update(Collections.singletonMap("status", "connected"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Home", next.getStringExtra("section"));
    }

    /** A QR left unanswered past its 295 s offers a new one. */
    @Test
    public void unansweredQrExpires() throws Exception {
        linkingRemote();
        // Advances the paused looper clock one second past the 295 s lifetime, so anything
        // scheduled for that moment has already run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(296));
        MainActivityTest.waitForDialog("Genera un nuovo codice per collegare il telefono.");
    }
}
