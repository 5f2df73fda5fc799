/*
 * Exercises the TV side of QR pairing: PairActivity, opened signed out, writes a pairing document
 * in state "waiting" and listens on it, while servers.PairingPhone acts as the phone by approving
 * that document with an account payload sealed under a given code. The helper waitingPairing
 * brings every test to that starting point. After the "Collega" confirmation, a payload sealed
 * under the shown code signs the account in and opens MainActivity, while one sealed under another
 * code leaves nobody signed in. Leaving and returning to the screen must replace both the code and
 * the listener.
 */
package it.obbemex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.account.AccountManager;
import servers.PairingPhone;

@RunWith(RobolectricTestRunner.class)
public class PairActivityTest {
    /** Opens the pairing screen signed out and waits until its request is written and its QR shown. */
    private static ActivityController<PairActivity> waitingPairing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Stores the config and signs out any earlier session, so every test starts from the same
        // signed-out state whatever an earlier test left behind.
        SignInActivityTest.storeConfig(context);
        AccountManager.getInstance(context).auth.signOut();
        ActivityController<PairActivity> controller = Robolectric.buildActivity(PairActivity.class).setup();
        // A non-null listenerRegistration marks the request as written and watched; only then is
        // the document's state read.
        BootstrapActivityTest.waitUntil(() -> controller.get().listenerRegistration != null);
        // getResult() is called without waiting on the task, so the document read must already be
        // complete here; an unfinished task would make it throw.
        assertEquals("waiting", controller.get().pairingDocument.get().getResult().getString("state"));
        return controller;
    }

    /** The phone approves the QR's code for an account; after "Collega" the TV is signed in to it and opens the hub. */
    @Test
    public void approvedPairingSignsTheAccountIn() throws Exception {
        PairActivity activity = waitingPairing().get();
        // The second code argument is the one the payload is sealed under; here it equals the
        // shown code, while the refusal test below passes a different one.
        PairingPhone.approve(activity.accountRepository.firestore, activity.pairingCode, activity.pairingCode,
                "uid-7", "bruno@example.org", "Bruno");
        MainActivityTest.waitForDialog("Collegare l'account bruno@example.org a questa Fire TV?");
        MainActivityTest.waitForDialog("Collega").performClick();
        // The payload is opened off the UI thread.
        Intent next = BootstrapActivityTest.nextStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("uid-7", activity.accountRepository.auth.getCurrentUser().getUid());
        assertTrue(activity.isFinishing());
    }

    /** A payload sealed under another code fails its check: the pairing is refused and nobody is signed in. */
    @Test
    public void payloadSealedUnderAnotherCodeIsRefused() throws Exception {
        PairActivity activity = waitingPairing().get();
        // Only the seal code differs from the shown one, so the approval still reaches the TV but
        // its payload cannot pass the check.
        PairingPhone.approve(activity.accountRepository.firestore, activity.pairingCode, "0123456789abcdef0123456789abcdef",
                "uid-7", "bruno@example.org", "Bruno");
        // The confirmation still appears, so the payload is checked only after "Collega" is
        // pressed, not when the approval arrives.
        MainActivityTest.waitForDialog("Collega").performClick();
        MainActivityTest.waitForDialog("Collegamento non riuscito. Verifica la rete o riprova con un nuovo QR per accedere.");
        FirebaseUser user = activity.accountRepository.auth.getCurrentUser();
        // An anonymous session is accepted too, so this rules out only a real account such as
        // uid-7 being signed in.
        assertTrue(user == null || user.isAnonymous());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Leaving the screen undoes the request; back on it, a new code is shown and the phone's approval of it signs in. */
    @Test
    public void returningToTheScreenStartsANewPairing() throws Exception {
        ActivityController<PairActivity> controller = waitingPairing();
        PairActivity activity = controller.get();
        String leftCode = activity.pairingCode;
        // The old registration is kept by reference so the new pairing can be told apart by
        // identity rather than by value.
        Object leftListener = activity.listenerRegistration;
        // Pause and stop undo the request; restart and resume must begin a fresh one, which the
        // wait below checks through a changed listener and code.
        controller.pause().stop().restart().resume();
        assertTrue("a new pairing", BootstrapActivityTest.waitUntil(() -> activity.listenerRegistration != leftListener));
        assertTrue(!leftCode.equals(activity.pairingCode));
        PairingPhone.approve(activity.accountRepository.firestore, activity.pairingCode, activity.pairingCode,
                "uid-8", "carla@example.org", "Carla");
        MainActivityTest.waitForDialog("Collega").performClick();
        assertEquals(MainActivity.class.getName(), BootstrapActivityTest.nextStarted(activity).getComponent().getClassName());
    }
}
