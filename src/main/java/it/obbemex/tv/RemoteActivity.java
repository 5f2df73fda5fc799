/*
 * Opens a remote-connection session for the signed-in user. onCreate finishes when there is no
 * session; otherwise it writes a Firestore document at
 * users/{uid}/remoteDevices/{deviceId}/connections/{connectionId} with status waiting and an
 * expiry 295 seconds ahead. A snapshot listener on that document is attached in onStart and
 * removed in onStop. The expiry task is scheduled in onResume and cancelled in onPause, so it is
 * queued only while the screen is in the foreground.
 */
package it.obbemex.tv;

import app.handlers.ActionDispatcher;
import app.handlers.QrExpiryDialog;
import app.handlers.DeviceStateListener;

import app.account.AccountManager;
import app.account.DeviceInfo;

import app.time.Timestamp;

import app.player.UiStyles;


import app.util.StreamUtils;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.MetadataChanges;

import app.web.WebMessageHandler;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

public final class RemoteActivity extends Activity {

    public static final int DEFAULT_VALUE = 0;
    public String userId;
    public DocumentReference connectionDocument;
    public ListenerRegistration listenerRegistration;
    /**
     * Device-clock deadline in milliseconds; it stays 0 when no document was created, and onResume
     * schedules expiry only when it is positive.
     */
    public long expiresAt;
    public boolean connected;
    public boolean paused;
    public boolean stopped;
    public boolean qrShowing;
    public boolean navigated;
    public final QrExpiryDialog expiryTask = new QrExpiryDialog(this, 0);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AccountManager accountManager = AccountManager.getInstance(this);
        // Without a session the activity finishes and connectionDocument stays null, which onStart
        // and onDestroy both check.
        if (accountManager.currentSession() == null) {
            finish();
        } else {
            this.userId = accountManager.currentSession().getUid();
            TextView waitView = UiStyles.createTextView(this, "Preparazione del collegamento…", 18, Color.WHITE);
            waitView.setGravity(Gravity.CENTER);
            waitView.setBackgroundColor(UiStyles.colorBackground);
            setContentView(waitView);
            String deviceId = DeviceInfo.deviceId(this);
            // With the dashes removed, the random UUID becomes 32 hex characters.
            String connectionId = UUID.randomUUID().toString().replace("-", "");
            this.connectionDocument = accountManager.firestore.collection("users").document(this.userId)
                    .collection("remoteDevices").document(deviceId).collection("connections").document(connectionId);
            // Example: created at T milliseconds, the document expires at T + 295000, just under
            // five minutes later.
            this.expiresAt = System.currentTimeMillis() + 295000;
            Map<String, Object> data = new HashMap<>();
            data.put("status", "waiting");
            // createdAt comes from the server clock while expiresAt uses the device clock, so the
            // two can differ by any clock skew.
            data.put("createdAt", FieldValue.serverTimestamp());
            data.put("expiresAt", new Timestamp(new Date(this.expiresAt)));
            // On success ActionDispatcher code 0 receives the device and connection ids; a failure
            // goes to WebMessageHandler code 4.
            this.connectionDocument.set(data)
                    .addOnSuccessListener(new ActionDispatcher(this, deviceId, connectionId, 0))
                    .addOnFailureListener(new WebMessageHandler(this, 4));
        }
    }

    public void onStart() {
        super.onStart();
        this.stopped = false;
        if (this.connectionDocument != null) {
            DeviceStateListener listener = new DeviceStateListener(this, 1);
            // Listener callbacks run directly on the delivering thread instead of being handed to
            // another executor.
            Executor executor = Runnable::run;
            java.util.Objects.requireNonNull(executor, "Provided executor must not be null.");
            // With MetadataChanges.EXCLUDE, changes that touch only snapshot metadata do not call
            // the listener.
            this.listenerRegistration = this.connectionDocument.addSnapshotListener(executor, MetadataChanges.EXCLUDE, listener);
        }
    }

    public void onStop() {
        this.stopped = true;
        if (this.listenerRegistration != null) {
            this.listenerRegistration.remove();
        }
        // Nulled so a second onStop does not remove the same registration again.
        this.listenerRegistration = null;
        super.onStop();
    }

    public void onResume() {
        super.onResume();
        if (this.expiresAt > 0) {
            // Example: resuming 100000 ms before expiry posts the task 100000 ms later; resuming
            // after expiry clamps the delay to 0, so it runs as soon as the main loop gets to it.
            long delay = Math.max(0, this.expiresAt - System.currentTimeMillis());
            this.mainHandler.postDelayed(this.expiryTask, delay);
        }
    }

    public void onPause() {
        this.mainHandler.removeCallbacks(this.expiryTask);
        super.onPause();
    }

    public void onDestroy() {
        // A null token clears the expiry task together with any other pending messages on this
        // handler.
        this.mainHandler.removeCallbacksAndMessages(null);
        if (this.connectionDocument != null) {
            this.connectionDocument.detach();
        }
        super.onDestroy();
    }
}
