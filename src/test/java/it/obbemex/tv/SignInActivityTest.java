/*
 * Checks the sign-in gate and provides two helpers that other tests reuse. storeConfig writes a
 * runtime config as JSON under "value" in the "runtime-config" preferences, with an "updated"
 * time. signIn signs a Google account in through AccountManager's auth and then idles the main
 * looper. The gate test builds SignInActivity twice in one process, once after signing out and
 * once after signIn, so only the second build finds an account.
 */
package it.obbemex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.AccountManager;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    /** Stores a runtime config that passes the app's validation, as the bootstrap would. */
    static void storeConfig(Context context) throws Exception {
        JSONObject config = new JSONObject().put("schema", 1)
                .put("firebase", new JSONObject().put("projectId", "YOUR_FIREBASE_PROJECT_ID")
                        .put("apiKey", "AIzaTestKeyForTheStandInOnly000").put("appId", "1:1234:android:abc123")
                        .put("pairingUrl", "https://app-host.example"))
                .put("metadata", new JSONObject().put("apiBase", "https://catalog.example/api/catalog"));
        // commit returns only after the preferences are stored, and "updated" is the current epoch
        // milliseconds, so the config counts as freshly written.
        context.getSharedPreferences("runtime-config", Context.MODE_PRIVATE).edit()
                .putString("value", config.toString()).putLong("updated", System.currentTimeMillis()).commit();
    }

    /** Signs a Google account in through the auth stand-in, as the pairing phone does. */
    static void signIn(Context context) {
        FirebaseAuth auth = AccountManager.getInstance(context).auth;
        // The ID token is minted for a uid, email and display name; getCredential's null second
        // argument is the access token, which a Google credential may leave out.
        String token = FirebaseAuth.Accounts.issueGoogleIdToken("uid-1", "anna@example.org", "Anna");
        auth.signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        // Runs whatever the sign-in posted to the main looper before the caller goes on to build
        // an activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sign-in gate: without an account the screen stays; once a Google account is signed in it goes on to the hub. */
    @Test
    public void staysWithoutAnAccountAndGoesOnWithOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        storeConfig(context);
        // The auth stand-in lives in the process; an account left by another test is signed out.
        AccountManager.getInstance(context).auth.signOut();

        SignInActivity first = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // With no account the screen neither finishes nor starts another activity, and its Google
        // button stays enabled so a sign-in can begin.
        assertFalse(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
        assertTrue(BootstrapActivityTest.find(first.findViewById(android.R.id.content), "Continua con Google").isEnabled());

        signIn(context);

        SignInActivity second = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Intent next = shadowOf(second).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The second screen both starts MainActivity and finishes itself, so it is removed from
        // the back stack once it has handed over.
        assertTrue(second.isFinishing());
    }
}
