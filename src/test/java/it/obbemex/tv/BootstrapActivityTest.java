/*
 * Tests BootstrapActivity with the local servers stopped and then started, and holds the polling
 * and view-search helpers the other activity tests share. waitUntil is the one wait loop: it
 * drains the main looper and checks a condition every 50 ms. nextStarted here, and
 * MainActivityTest's waitFor and waitForDialog, are built on it. find and first walk the view tree
 * depth-first and return the first match, or null.
 */
package it.obbemex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootstrapActivityTest {
    /** No config host answers here: the start ends on the error view, and its retry starts the bootstrap again. */
    @Test
    public void unreachableConfigShowsErrorWhoseRetryRestarts() throws Exception {
        // Stopping the servers makes sure nothing answers, even if an earlier test in the same run
        // left them running.
        servers.StandInServers.stop();
        BootstrapActivity activity = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
        View retry = MainActivityTest.waitFor(activity.findViewById(android.R.id.content), "Riprova");
        // The message is the content view's toString, so a failure shows what was on screen.
        assertTrue(activity.findViewById(android.R.id.content).toString(), find(activity.findViewById(android.R.id.content), "Impossibile avviare ObbeMex") != null);
        // The retry restarts the bootstrap at once: the loading view is back and a new attempt runs.
        retry.performClick();
        // started is read right after the click with no idling, so the restart must happen
        // synchronously inside the click.
        assertTrue(activity.started);
        // first returns null when there is no ProgressBar, so this line then fails with a
        // NullPointerException rather than an assertion message.
        assertEquals(ProgressBar.class, first(activity.findViewById(android.R.id.content), ProgressBar.class).getClass());
    }

    /** With the config host served, the bootstrap stores the config and hands over to the hub. */
    @Test
    public void servedConfigStartsTheHub() throws Exception {
        servers.StandInServers.start();
        BootstrapActivity activity = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
        // nextStarted polls, because the config fetch ends on a background thread before the
        // hand-over.
        Intent next = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Runs the main looper until the condition holds, for up to 10 s; answers whether it held. */
    static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of a 50 ms sleep give about 10 s of wall time; idle() runs only tasks already
        // due and never moves the looper clock, so delayed posts are not reached here.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each drain, so one that already holds returns in the
            // first round without sleeping.
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** The next activity the given one starts, waited for up to 10 s. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // The one-element array lets the lambda keep the intent it removed; because
        // getNextStartedActivity consumes it, a second call would not return it again.
        Intent[] next = new Intent[1];
        assertTrue("an activity was started", waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return next[0];
    }

    static View find(View view, String text) {
        // contentEquals compares with the view's CharSequence, which may be styled text; the match
        // is exact, not a substring. Buttons count too, since they are TextViews.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            // Children are searched in index order and depth-first, so the first match in that
            // order wins; hidden views are searched as well.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View first(View view, Class<?> type) {
        // isInstance also matches subclasses of the given type.
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
