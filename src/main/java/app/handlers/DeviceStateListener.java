/*
 * Firestore snapshot listener shared by three screens, where kind decides how target is cast and
 * how the event is handled. Kind 0 waits on the pairing screen for a request document to reach the
 * "approved" state, stops listening and asks the user to confirm linking that account. Kind 1
 * watches the device status for the remote screen and opens the main activity once the device is
 * connected for the signed-in user and its expiry has not passed. Any other kind merges cloud
 * query changes into CloudSync's local store and updates its connection flags and status text.
 */
package app.handlers;

import android.content.Intent;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SnapshotMetadata;

import app.account.AccountManager;
import app.account.CloudSync;
import app.player.DialogBuilder;
import app.time.Timestamp;

import it.obbemex.tv.MainActivity;
import it.obbemex.tv.PairActivity;
import it.obbemex.tv.RemoteActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceStateListener implements EventListener {
    public final int kind;

    /**
     * PairActivity for kind 0, RemoteActivity for kind 1 and CloudSync otherwise; any other
     * pairing fails with ClassCastException on the first event.
     */
    public final Object target;

    public DeviceStateListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onEvent(Object capturedDocument, FirebaseFirestoreException object) {
        int keyThumbDownDialogTitleRes;
        switch (kind) {
            case 0:
                ListenerRegistration registration;
                DocumentSnapshot request = (DocumentSnapshot) capturedDocument;
                // Events are ignored after the screen has stopped. Without an error they are also
                // ignored until the document exists with state "approved"; an error on a running
                // screen shows the failure dialog.
                if (((PairActivity) target).stopped
                        || object == null
                                && (request == null
                                        || !"approved".equals(request.getString("state")))) {
                    return;
                }

                if (object != null) {
                    ((PairActivity) target).showFailedDialog();
                    return;
                }

                // Removing the registration stops further snapshots, so later updates of the same
                // approved request cannot open a second confirm dialog.
                registration = ((PairActivity) target).listenerRegistration;
                if (registration != null) {
                    registration.remove();
                    ((PairActivity) target).listenerRegistration = null;
                }

                // Both values come from the request; a null email is concatenated into the message
                // as the text "null".
                String uid = request.getString("googleUid");
                String mail = request.getString("email");
                DialogBuilder builder = new DialogBuilder((PairActivity) target);
                builder.title = "Conferma sulla TV";
                builder.message =
                        "Collegare l'account " + mail + " a questa Fire TV?";
                builder.cancelable = true;
                // The positive button passes the request and uid on to DialogChoiceListener, while
                // the negative button and cancelling both finish the pairing screen.
                builder.setPositiveButton(
                        "Collega",
                        new DialogChoiceListener(
                                (PairActivity) target, request, uid, 1
                        )
                );
                builder.negativeText = "Annulla";
                builder.negativeListener = new CloseDialogListener((PairActivity) target, 0);
                builder.cancelListener =
                        new FinishOnCancelListener((PairActivity) target, 0);
                builder.show();
                return;
            case 1:
                DocumentSnapshot status = (DocumentSnapshot) capturedDocument;
                keyThumbDownDialogTitleRes = RemoteActivity.DEFAULT_VALUE;
                AccountManager accounts = AccountManager.getInstance((RemoteActivity) target);
                // The navigated flag keeps repeated snapshots from starting the main activity a
                // second time.
                if (((RemoteActivity) target).navigated) {
                    return;
                }

                if (((RemoteActivity) target).isFinishing()) {
                    return;
                }

                if (object != null) {
                    return;
                }

                if (status == null) {
                    return;
                }

                // A snapshot without a document means the device entry does not exist.
                if (!status.exists()) {
                    return;
                }

                if (accounts.currentSession() == null) {
                    return;
                }

                // A connected status counts only when the signed-in session belongs to the same
                // user the remote screen was opened for.
                String expectedUid = ((RemoteActivity) target).userId;
                String sessionUid = accounts.currentSession().getUid();
                if (!expectedUid.equals(sessionUid)) {
                    return;
                }

                Timestamp time = status.getTimestamp("expiresAt");
                if (!"connected".equals(status.getString("status"))) {
                    return;
                }

                // A null expiry never navigates; with expiresAt at 1000 ms, a now of 900 navigates
                // and a now of 1001 waits for a later snapshot.
                if (time != null) {
                    long expiresAt = time.toDate().getTime();
                    long now = System.currentTimeMillis();
                    // navigated is set before startActivity; CLEAR_TOP with SINGLE_TOP brings an
                    // existing MainActivity to the front instead of stacking a new one.
                    if (expiresAt >= now) {
                        ((RemoteActivity) target).navigated = true;
                        ((RemoteActivity) target).startActivity(
                                new Intent((RemoteActivity) target, MainActivity.class)
                                        .putExtra("section", "Home")
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        );
                        ((RemoteActivity) target).finish();
                    }
                }
                return;

            default:
                QuerySnapshot paramQuerySnapshot = (QuerySnapshot) capturedDocument;

                if (((CloudSync) target).stopped) {
                    return;
                }

                // On a listener error the sync is marked disconnected and unavailable and stops
                // listening; the local store is not touched.
                if (object != null) {
                    ((CloudSync) target).connected = false;
                    ((CloudSync) target).cloudUnavailable = true;
                    ((CloudSync) target)
                            .status =
                            "Cloud non disponibile. I dati restano sul dispositivo.";
                    if (((CloudSync) target).registration != null) {
                            ((CloudSync) target).registration.remove();
                        ((CloudSync) target).registration = null;
                    }

                    return;
                }

                if (paramQuerySnapshot == null) {
                    return;
                }

                SnapshotMetadata metadata = paramQuerySnapshot.getMetadata();
                // Snapshots with pending writes still carry unconfirmed local changes, so they are
                // skipped until one without pending writes arrives.
                if (metadata.hasPendingWrites()) {
                    return;
                }

                // Keyed by document id in change order, so a later change to the same id replaces
                // an earlier one.
                LinkedHashMap items = new LinkedHashMap();
                for (DocumentChange change : paramQuerySnapshot.getDocumentChanges()) {
                    DocumentSnapshot document = change.getDocument();
                    // Removals carry no data to store.
                    if (change.getType() != DocumentChange.Type.REMOVED) {
                        Map<String, Object> map = document.getData();
                        Timestamp updatedAt = document.getTimestamp("updatedAt");

                        // For progress records the server updatedAt is copied into legacyPlayedAt
                        // as epoch milliseconds. updatedAt is then removed for every record, so
                        // the Timestamp object never reaches the JSONObject.
                        if (updatedAt != null && "progress".equals(map.get("kind"))) {
                            map.put("legacyPlayedAt", updatedAt.toDate().getTime());
                        }

                        map.remove("updatedAt");
                        String id = document.getId();
                        JSONObject object1 = new JSONObject(map);
                        items.put(id, object1);
                    }
                }

                // If the merge fails the status explains it, and connected is left as it was.
                try {
                    ((CloudSync) target).store.mergeRecords(items);
                } catch (JSONException exception) {
                    ((CloudSync) target)
                            .status =
                            "Un dato cloud non è valido. La copia locale è stata conservata.";
                    return;
                }

                // Cache-only snapshots are merged but do not mark the sync connected or notify.
                // keepStatus preserves a status text set elsewhere.
                if (!metadata.isFromCache()) {
                    ((CloudSync) target).connected = true;
                    if (!((CloudSync) target).keepStatus) {
                        ((CloudSync) target).status = "Collegato. Sincronizzazione attiva.";
                    }

                    ((CloudSync) target).notifyChanged();
                }

                return;
        }
    }
}
