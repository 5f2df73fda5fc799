package it.obbemex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The sign-in gate: with no account the hub hands over to the sign-in screen and closes. */
    @Test
    public void withoutAnAccountTheHubOpensSignIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("section", "Home")).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** With an account, the "section" extra opens Settings, and a toggle there flips and stores its preference. */
    @Test
    public void settingsSectionOpensAndItsToggleIsStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignInActivityTest.storeConfig(context);
        SignInActivityTest.signIn(context);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("section", "Impostazioni")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Impostazioni", activity.currentPage);
        View toggle = BootstrapActivityTest.find(activity.content, "Suono dell'intro: s\u00ec");
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BootstrapActivityTest.find(activity.content, "Suono dell'intro: no") != null);
        assertEquals(false, context.getSharedPreferences("obbemex_ui", Context.MODE_PRIVATE).getBoolean("intro_sound", true));
    }

    /** "Cerca aggiornamenti" reads the served feed; with no newer release it says there is none. */
    @Test
    public void manualUpdateCheckWithNoNewerReleaseSaysSo() throws Exception {
        servers.StandInServers.start();
        Context context = RuntimeEnvironment.getApplication();
        SignInActivityTest.storeConfig(context);
        SignInActivityTest.signIn(context);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("section", "Impostazioni")).setup().get();
        // The automatic check of the start runs first; busy turns a second one away until it ends.
        for (int i = 0; i < 200 && activity.sessionStore.busy; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        BootstrapActivityTest.find(activity.content, "Cerca aggiornamenti").performClick();
        View message = null;
        for (int i = 0; i < 200 && message == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.sessionStore.dialog != null)
                message = BootstrapActivityTest.find(activity.sessionStore.dialog.getWindow().getDecorView(), "Non ci sono aggiornamenti disponibili.");
        }
        assertTrue("up-to-date message", message != null);
    }
}
