/*
 * Drives two steps of device pairing through Firebase task callbacks. The default action runs when
 * sign-in completes: it writes a waiting pairing document under pairings/<pairingCode> with the
 * device uid and public key, and registers action 0 for that write. Action 0 then shows the QR
 * link, schedules the five-minute expiry dialog and starts listening to the document on the main
 * thread. Both steps return without acting once the activity is stopped.
 */
package app.handlers;

import android.os.SystemClock;
import android.util.Base64;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import it.obbemex.tv.PairActivity;

import java.util.Date;

import app.time.Timestamp;
import java.util.HashMap;
import java.util.concurrent.Executor;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.MetadataChanges;

public final class PairCompleteListener implements OnCompleteListener {
    public final int action;
    public final PairActivity activity;
    public PairCompleteListener(PairActivity activity, int action) {
        this.action = action; this.activity = activity;
    }
    @Override
    public final void onComplete(Task task) {
        switch(action) {
            case 0:
                PairActivity owner = activity;
                if(!owner.stopped) {
                    // If the write failed, the failure dialog is shown instead of the QR screen.
                    if(!task.isSuccessful()) {owner.showFailedDialog(); return;}
                    owner.showStatusView("Inquadra il QR con il telefono e accedi con Google.\nIl collegamento scade fra cinque minuti.",
                            owner.accountRepository.pairUrl+"#pair="+owner.pairingCode);
                    // 300000 ms is five minutes, matching the text above, and PairKeyTask variant
                    // 1 shows the expired dialog.
                    owner.mainHandler.postDelayed(new PairKeyTask(owner,1),300000L);
                    DocumentReference ref = owner.pairingDocument;
                    DeviceStateListener listener = new DeviceStateListener(owner, 0);
                    Executor executor = TaskExecutors.MAIN_THREAD;
                    // Metadata-only changes are excluded, so DeviceStateListener sees only content
                    // changes; the registration is kept on the activity.
                    owner.listenerRegistration = ref.addSnapshotListener(executor,MetadataChanges.EXCLUDE,listener);
                }
                break;
            default:
                PairActivity pair = activity;
                if(!pair.stopped) {
                    // A successful task with no user is treated as a failure as well.
                    if(!task.isSuccessful() || ((AuthResult)task.getResult()).getUser() == null) {pair.showFailedDialog(); return;}
                    com.google.firebase.auth.FirebaseUser session = ((AuthResult) task.getResult()).getUser();
                    pair.pairingDocument = pair.accountRepository.firestore.collection("pairings").document(pair.pairingCode);
                    // startedAt holds the deadline, which is now plus five minutes on the
                    // elapsed-realtime clock.
                    pair.startedAt = SystemClock.elapsedRealtime() + 300000L;
                    HashMap fields = new HashMap();
                    fields.put("deviceUid", session.getUid());
                    // Flag 2 is the platform's NO_WRAP, so the encoded key contains no line
                    // breaks.
                    fields.put("publicKey", Base64.encodeToString(pair.keyPair.getPublic().getEncoded(), 2));
                    fields.put("createdAt", FieldValue.serverTimestamp());
                    // expiresAt is 295 s from now by wall clock, five seconds before the local 300
                    // s timer fires.
                    fields.put("expiresAt", new Timestamp(new Date(System.currentTimeMillis() + 295000L)));
                    fields.put("state", "waiting");
                    // This is an activity-scoped listener, so the Task API drops it when the
                    // activity stops.
                    pair.pairingDocument.set(fields).addOnCompleteListener(pair, new PairCompleteListener(pair,0));
                }
        }
    }
}
