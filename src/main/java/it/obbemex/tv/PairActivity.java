/*
 * Sign-in by pairing with another device. onCreate finishes if sign-in is not possible or a
 * session already exists; otherwise it signs out of auth and starts PairKeyTask on a single-thread
 * executor. Fields such as pairingCode, keyPair, pairingDocument and listenerRegistration hold the
 * state of one attempt. onStop tears the attempt down, and the failure and expiry dialogs stay
 * closed while stopped is set.
 */
package it.obbemex.tv;

import app.handlers.PairKeyTask;
import app.handlers.CloseDialogListener;
import app.handlers.FinishOnCancelListener;

import app.account.AccountManager;

import com.google.firebase.auth.FirebaseUser;

import app.util.StreamUtils;

import app.player.DialogBuilder;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.ListenerRegistration;


import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;


import java.security.KeyPair;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import views.ErrorViews;

public final class PairActivity extends Activity {

    public static final int DEFAULT_VALUE = 0;
    public AccountManager accountRepository;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True from onStop until onRestart; both dialogs check it so that neither opens on a stopped
     * activity.
     */
    public boolean stopped;
    /**
     * When true, onStop leaves the auth user and sign-in state as they are.
     */
    public boolean suppressSignOut;
    public String pairingCode;
    public KeyPair keyPair;
    public DocumentReference pairingDocument;
    public ListenerRegistration listenerRegistration;
    public long startedAt;
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.accountRepository = AccountManager.getInstance(this);
        // The status view is set before the checks, so even an activity that finishes at once
        // briefly has content.
        showStatusView("Preparazione dell'accesso…", null);
        // Example: a user who already has a session gets finish() with no sign-out and no key
        // task.
        if (!this.accountRepository.canSignIn() || this.accountRepository.currentSession() != null) {
            finish();
            return;
        }
        this.accountRepository.auth.signOut();
        PairKeyTask keyTask = new PairKeyTask(this, 0);
        this.executor.execute(keyTask);
    }

    public boolean dispatchKeyEvent(KeyEvent key) {
        if (StreamUtils.handleBackKey(this, key)) {
            return true;
        }
        return super.dispatchKeyEvent(key);
    }

    public void onDestroy() {
        // Interrupts a running key task and drops queued ones.
        this.executor.shutdownNow();
        super.onDestroy();
    }

    public void onRestart() {
        super.onRestart();
        // onStop undid the pairing: it starts again with a new key pair and code.
        this.stopped = false;
        this.executor.execute(new PairKeyTask(this, 0));
    }

    public void onStop() {
        this.stopped = true;
        // A null token removes every pending callback and message on this handler, not only one
        // task.
        this.mainHandler.removeCallbacksAndMessages(null);
        if (this.listenerRegistration != null) {
            this.listenerRegistration.remove();
        }
        if (this.pairingDocument != null) {
            this.pairingDocument.detach();
        }
        // Cleared so nothing that runs after the stop can use this attempt's keys.
        this.keyPair = null;
        // Cleanup runs only while no session exists: an anonymous auth user is deleted, then auth
        // is signed out; with a real session nothing is touched.
        if (!this.suppressSignOut && this.accountRepository != null && this.accountRepository.canSignIn()
                && this.accountRepository.currentSession() == null) {
            FirebaseUser pendingSession = this.accountRepository.auth.getCurrentUser();
            if (pendingSession != null && pendingSession.isAnonymous()) {
                pendingSession.delete();
            }
            this.accountRepository.auth.signOut();
        }
        super.onStop();
    }

    public final void showStatusView(final String title, final String message) {
        try {
            // Every status view gets the same retry handler, PairKeyTask code 3; message may be
            // null, as in onCreate.
            PairKeyTask onRetry = new PairKeyTask(this, 3);
            View view = ErrorViews.createErrorView(this, title, message, onRetry, true);
            setContentView(view);
        } catch (Exception e) {
            showFailedDialog();
        }
    }

    public final void showFailedDialog() {
        if (this.stopped) {
            return;
        }
        DialogBuilder dialog = new DialogBuilder(this);
        dialog.message = "Collegamento non riuscito. Verifica la rete o riprova con un nuovo QR per accedere.";
        dialog.setPositiveButton("OK", new CloseDialogListener(this, 2));
        // Each dialog pairs a close listener with a cancel listener that share the same code: 2
        // here and 1 in showExpiredDialog.
        dialog.cancelListener = new FinishOnCancelListener(this, 2);
        dialog.show();
    }


    public final void showExpiredDialog() {
        if (this.stopped) {
            return;
        }
        DialogBuilder dialog = new DialogBuilder(this);
        dialog.message = "Il QR è scaduto. Avvia di nuovo l'accesso.";
        dialog.setPositiveButton("OK", new CloseDialogListener(this, 1));
        dialog.cancelListener = new FinishOnCancelListener(this, 1);
        dialog.show();
    }
}
