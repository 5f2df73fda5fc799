/*
 * Drives AccountActivity under Robolectric with a user already signed in, either through
 * SignInActivityTest's helpers or directly through FirebaseAuth with an issued Google ID token.
 * Each test stores the runtime config first, then signs in, and only then builds the activity, so
 * the screen opens signed in. Views are found by their visible text with
 * BootstrapActivityTest.find or by the "nav:Account" tag. Started activities are read from the
 * activity's shadow, never actually launched.
 */
package it.obbemex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.AccountManager;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    /** The account screen shows the signed-in user, and "Gestisci fonti" opens the hub's sources page. */
    @Test
    public void showsTheUserAndOpensTheSources() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignInActivityTest.storeConfig(context);
        SignInActivityTest.signIn(context);
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The display name set by the signIn helper must appear as text somewhere in the content
        // view.
        assertNotNull(BootstrapActivityTest.find(activity.findViewById(android.R.id.content), "Anna"));
        BootstrapActivityTest.find(activity.findViewById(android.R.id.content), "Gestisci fonti").performClick();
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // read only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The "section" extra names the hub page to open; the sources live on the "Canali" page.
        assertEquals("Canali", next.getStringExtra("section"));
    }

    /** The avatar shows the user's initials; its menu signs out after confirmation and lands on the sign-in screen in a new task. */
    @Test
    public void avatarMenuSignsOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignInActivityTest.storeConfig(context);
        FirebaseAuth auth = AccountManager.getInstance(context).auth;
        // Signs in with a token for a second uid and a two-word display name; the avatar's
        // initials are then the first letters of those two words.
        auth.signInWithCredential(GoogleAuthProvider.getCredential(
                FirebaseAuth.Accounts.issueGoogleIdToken("uid-2", "bruno.neri@example.org", "Bruno Neri"), null));
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        View avatar = activity.getWindow().getDecorView().findViewWithTag("nav:Account");
        assertNotNull(BootstrapActivityTest.find(avatar, "BN"));
        avatar.performClick();
        // Runs the work posted by the click, so the popup window exists before
        // getLatestPopupWindow reads it.
        shadowOf(Looper.getMainLooper()).idle();
        BootstrapActivityTest.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Esci dall\u2019account").performClick();
        // Sign-out needs a second step: the confirmation dialog's "Esci" button.
        MainActivityTest.waitForDialog("Esci").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // Exact equality proves these two flags are the only ones set, so the sign-in screen
        // starts a fresh task with the old one cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // The same FirebaseAuth instance that held the user now has none.
        assertNull(auth.getCurrentUser());
    }

    /** With no display name the initials come from the address, also one that starts with "_". */
    @Test
    public void avatarInitialsComeFromAnAddressWithALeadingUnderscore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignInActivityTest.storeConfig(context);
        AccountManager.getInstance(context).auth.signInWithCredential(GoogleAuthProvider.getCredential(
                FirebaseAuth.Accounts.issueGoogleIdToken("uid-3", "_carla.verdi@example.org", ""), null));
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertNotNull(BootstrapActivityTest.find(activity.getWindow().getDecorView().findViewWithTag("nav:Account"), "CV"));
    }
}
