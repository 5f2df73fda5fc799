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

import app.auth.AuthSession;
import app.auth.SignInResult;
import app.cloud.RemoteRef;
import app.cloud.ServerValues;
import app.concurrent.UiExecutors;
import app.listen.WatchOptions;

/**
 * The default action runs after sign-in and writes the pairing document. Action 0 runs after that
 * write completes and starts watching it.
 */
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
                // Callbacks that arrive after the activity closed do nothing.
                if(!owner.closed) {
                    if(!task.isSuccessful()) {owner.onFailure(); return;}
                    owner.showStatus("Inquadra il QR con il telefono e accedi con Google.\nIl collegamento scade fra cinque minuti.",
                            owner.config.pairUrl+"#pair="+owner.pairingId);
                    // Expiry fires after 300000 ms (five minutes), matching the on-screen text.
                    owner.handler.postDelayed(new PairKeyTask(owner,1),300000L);
                    RemoteRef ref = owner.pairingRef;
                    DeviceStateListener listener = new DeviceStateListener(owner, 0);
                    Executor executor = UiExecutors.main;
                    WatchOptions options = new WatchOptions();
                    options.metadataChanges = false;
                    options.serverOnly = false;
                    // The registration is kept on owner. Snapshot updates arrive on the main
                    // executor.
                    owner.registration = ref.watch(executor,options,owner,listener);
                }
                break;
            default:
                PairActivity pair = activity;
                if(!pair.closed) {
                    // A successful task with no session counts as a failure.
                    if(!task.isSuccessful() || ((SignInResult)task.getResult()).session == null) {pair.onFailure(); return;}
                    AuthSession session = ((SignInResult) task.getResult()).session;
                    pair.pairingRef = pair.config.firestore.collection("pairings").document(pair.pairingId);
                    // The local deadline is five minutes from now on the elapsed-realtime clock,
                    // which wall-clock changes do not move.
                    pair.expiresAt = SystemClock.elapsedRealtime() + 300000L;
                    HashMap fields = new HashMap();
                    fields.put("deviceUid", session.profile.uid);
                    // Flag 2 is Base64.NO_WRAP, so the encoded key has no line breaks.
                    fields.put("publicKey", Base64.encodeToString(pair.keyPair.getPublic().getEncoded(), 2));
                    fields.put("createdAt", ServerValues.serverTime);
                    // The stored expiry is now + 295000 ms, 5 s earlier than the local 300000 ms
                    // deadline.
                    fields.put("expiresAt", new Timestamp(new Date(System.currentTimeMillis() + 295000L)));
                    fields.put("state", "waiting");
                    // Action 0 runs once this write completes, whether it succeeded or not.
                    pair.pairingRef.write(fields).addOnCompleteListener(pair, new PairCompleteListener(pair,0));
                }
        }
    }
}
