package app.handlers;

import android.content.Intent;

import com.google.firebase.firestore.FirebaseFirestore;

import app.account.AccountManager;
import app.account.CloudSync;
import app.checks.Assert;
import app.collection.ImmutableSortedMap;
import app.collection.ImmutableSortedSet;
import app.player.DialogBuilder;
import app.session.AuthSession;
import app.storage.DocumentChange;
import app.storage.DocumentSnapshot;
import app.storage.EventListener;
import app.storage.FirebaseFirestoreException;
import app.storage.ListenerRegistration;
import app.storage.QueryDocumentSnapshot;
import app.storage.QuerySnapshot;
import app.storage.SnapshotMetadata;
import app.storage.core.ChangeType;
import app.storage.core.DocumentViewChange;
import app.storage.core.ViewSnapshot;
import app.storage.data.UserDataWriter;
import app.storage.model.Document;
import app.storage.model.DocumentKey;
import app.storage.model.DocumentSet;
import app.tasks.StringFormatter;
import app.time.Timestamp;
import app.util.EnumUtils;

import it.obbemex.tv.MainActivity;
import it.obbemex.tv.PairActivity;
import it.obbemex.tv.RemoteActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Snapshot listener shared by three screens. kind picks the branch and the expected types: 0 needs
 * a PairActivity target and a document snapshot, 1 a RemoteActivity and a document snapshot, and
 * any other value a CloudSync and a query snapshot. A mismatched pair fails with
 * ClassCastException.
 */
public final class DeviceStateListener implements EventListener {
    public final int kind;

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
                // A closed screen ignores every event. With no error, only a request whose state
                // is exactly "approved" goes on. A null snapshot or any other state returns
                // quietly and the listener keeps waiting. && binds before ||, so the closed check
                // alone is enough to return.
                if (((PairActivity) target).closed
                        || object == null
                                && (request == null
                                        || !"approved".equals(request.getString("state")))) {
                    return;
                }

                // Errors are reported only while the screen is open, and the pairing listener is
                // not removed here.
                if (object != null) {
                    ((PairActivity) target).onPairingFailed();
                    return;
                }

                // The listener is removed before the dialog opens, so a later approved snapshot
                // cannot open a second confirmation dialog.
                registration = ((PairActivity) target).pairingListener;
                if (registration != null) {
                    registration.remove();
                    ((PairActivity) target).pairingListener = null;
                }

                String uid = request.getString("googleUid");
                String mail = request.getString("email");
                DialogBuilder builder = new DialogBuilder((PairActivity) target);
                builder.title = "Conferma sulla TV";
                builder.message =
                        "Collegare l'account " + mail + " a questa Fire TV?";
                builder.cancelable = true;
                // Only the positive button continues the pairing with this request and uid.
                // Declining and cancelling both finish the activity.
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
                // Every failed check returns and leaves the listener registered, so the next
                // snapshot is judged again. navigated stops MainActivity from being started twice
                // when snapshots arrive close together.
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
                if (status.document == null) {
                    return;
                }

                if (accounts.getCurrentUser() == null) {
                    return;
                }

                String expectedUid = ((RemoteActivity) target).expectedUid;
                AuthSession session = (AuthSession) accounts.getCurrentUser();
                String sessionUid = session.userInfo.uid;
                // expectedUid must not be null here. A status document for any other signed-in
                // account is ignored.
                if (!expectedUid.equals(sessionUid)) {
                    return;
                }

                Timestamp time = status.getTimestamp("expiresAt");
                if (!"connected".equals(status.getString("status"))) {
                    return;
                }

                // A missing expiresAt never navigates, and neither does an expiry in the past. An
                // expiry equal to the current millisecond still counts: with expiresAt 1000 ms,
                // now 1000 navigates but now 1001 does not.
                if (time != null) {
                    long expiresAt = time.toDate().getTime();
                    long now = System.currentTimeMillis();
                    // navigated is set before startActivity, so a snapshot that arrives during the
                    // transition stops at the first check.
                    if (expiresAt >= now) {
                        ((RemoteActivity) target).navigated = true;
                        ((RemoteActivity) target).startActivity(
                                new Intent((RemoteActivity) target, MainActivity.class)
                                        .putExtra("section", "Home")
                                        .addFlags(603979776)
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

                // On error the sync marks itself offline, keeps the local data and drops its
                // registration, so this listener gets no further events after a failure.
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

                SnapshotMetadata metadata = paramQuerySnapshot.metadata;
                // Snapshots that still contain this device's unacknowledged writes are not merged.
                if (metadata.hasPendingWrites) {
                    return;
                }

                // Items are keyed by document id and kept in change order.
                LinkedHashMap items = new LinkedHashMap();
                ViewSnapshot viewSnapshot = paramQuerySnapshot.viewSnapshot;
                if (EnumUtils.sameValue(2, 1) && viewSnapshot.excludesMetadataChanges) {
                    throw new IllegalArgumentException("To include metadata changes with your document changes, you must also pass MetadataChanges.INCLUDE to addSnapshotListener().");
                }

                // The document changes are computed once and cached on the snapshot.
                if (paramQuerySnapshot.cachedChanges == null || paramQuerySnapshot.cachedChangesState != 1) {
                    FirebaseFirestore firestore = paramQuerySnapshot.firestore;
                    ArrayList changes = new ArrayList<>();
                    DocumentSet oldDocuments = viewSnapshot.oldDocuments;
                    ImmutableSortedSet mutatedKeys = viewSnapshot.mutatedKeys;
                    boolean fromCache = viewSnapshot.isFromCache;
                    ArrayList viewChanges = viewSnapshot.changes;
                    if (oldDocuments.keyIndex.isEmpty()) {
                        // First snapshot: every document is an addition in query order.
                        int size = viewChanges.size();
                        int index = 0;
                        int position = 0;
                        Document previous = null;
                        while (position < size) {
                            Object element = viewChanges.get(position);
                            position++;
                            DocumentViewChange change = (DocumentViewChange) element;
                            Document document = change.document;
                            DocumentKey key = document.key;
                            boolean pendingWrites = mutatedKeys.map.containsKey(key);
                            QueryDocumentSnapshot documentSnapshot =
                                    new QueryDocumentSnapshot(firestore, document.key, document, fromCache, pendingWrites);
                            Assert.hardAssert(change.type == ChangeType.ADDED, "Invalid added event for first snapshot");
                            // Query order must be strictly increasing, so two equal neighbours
                            // also fail the assertion.
                            Assert.hardAssert(previous == null || viewSnapshot.query.comparator().compare(previous, document) < 0,
                                    "Got added events in wrong order");
                            // Additions get oldIndex -1 and a newIndex equal to their query
                            // position: 0, 1, 2, and so on.
                            changes.add(new DocumentChange(documentSnapshot, 1, -1, index));
                            index++;
                            previous = document;
                        }
                    } else {
                        DocumentSet tracker = viewSnapshot.oldDocuments;
                        int size = viewChanges.size();
                        int position = 0;
                        while (position < size) {
                            Object element = viewChanges.get(position);
                            position++;
                            DocumentViewChange change = (DocumentViewChange) element;
                            ChangeType changeType = change.type;
                            // Metadata-only changes produce no DocumentChange, so changes can be
                            // shorter than viewChanges.
                            if (changeType == ChangeType.METADATA) {
                                continue;
                            }
                            Document document = change.document;
                            DocumentKey key = document.key;
                            boolean pendingWrites = mutatedKeys.map.containsKey(key);
                            QueryDocumentSnapshot documentSnapshot =
                                    new QueryDocumentSnapshot(firestore, document.key, document, fromCache, pendingWrites);
                            // The ordinal maps to a type: 0 becomes 3, 1 becomes 1, and 2 and 3
                            // both become 2. Any other ordinal throws. Reordering the ChangeType
                            // constants changes this mapping.
                            int ordinal = changeType.ordinal();
                            int type;
                            if (ordinal != 0) {
                                if (ordinal != 1) {
                                    if (ordinal != 2 && ordinal != 3) {
                                        throw new IllegalArgumentException("Unknown view change type: "
                                                + changeType);
                                    }
                                    type = 2;
                                } else {
                                    type = 1;
                                }
                            } else {
                                type = 3;
                            }
                            // Position before the change, taken from the tracked document set.
                            int oldIndex;
                            // tracker starts from the old documents and replays the batch in
                            // order, so each index is relative to the set after the earlier
                            // changes. Example: with old [A,B,C], removing A and then B gives B an
                            // oldIndex of 0, not 1.
                            if (type != 1) {
                                DocumentKey removedKey = document.key;
                                Document existing = (Document) tracker.keyIndex.get(removedKey);
                                if (existing == null) {
                                    oldIndex = -1;
                                } else {
                                    oldIndex = tracker.sortedSet.map.indexOf(existing);
                                }
                                Assert.hardAssert(oldIndex >= 0, "Index for document not found");
                                tracker = tracker.remove(removedKey);
                            } else {
                                oldIndex = -1;
                            }
                            // Position after the change, once the document is inserted again.
                            int newIndex;
                            if (type != 3) {
                                DocumentKey addedKey = document.key;
                                // Removing the key first lets a modified document move to its new
                                // sorted slot without being present twice.
                                DocumentSet removed = tracker.remove(addedKey);
                                ImmutableSortedMap keyIndex = removed.keyIndex.insert(addedKey, document);
                                ImmutableSortedSet sortedSet = removed.sortedSet.insert(document);
                                tracker = new DocumentSet(keyIndex, sortedSet);
                                Document added = (Document) keyIndex.get(addedKey);
                                if (added == null) {
                                    newIndex = -1;
                                } else {
                                    newIndex = sortedSet.map.indexOf(added);
                                }
                                Assert.hardAssert(newIndex >= 0, "Index for document not found");
                            } else {
                                newIndex = -1;
                            }
                            changes.add(new DocumentChange(documentSnapshot, type, oldIndex, newIndex));
                        }
                    }
                    // The cached list is read-only, so code reading cachedChanges cannot change
                    // it.
                    paramQuerySnapshot.cachedChanges = Collections.unmodifiableList(changes);
                    paramQuerySnapshot.cachedChangesState = 1;
                }

                for (DocumentChange change : (List<DocumentChange>) paramQuerySnapshot.cachedChanges) {
                    int type = change.type;
                    DocumentSnapshot document = change.document;
                    // Type 3 changes carry no data to store.
                    if (type != 3) {
                        StringFormatter.checkNotNull(1, "Provided serverTimestampBehavior value must not be null.");
                        StringFormatter.checkNotNull(1, "Provided serverTimestampBehavior value must not be null.");
                        UserDataWriter writer = new UserDataWriter(document.firestore);
                        Document data = document.document;
                        HashMap map;
                        if (data == null) {
                            map = null;
                        } else {
                            map = writer.convertObject(data.value.buildProto().getMapValue().getFieldsMap());
                        }
                        Assert.hardAssert(map != null, "Data in a QueryDocumentSnapshot should be non-null");
                        Assert.hardAssert(map != null, "Data in a QueryDocumentSnapshot should be non-null");
                        Timestamp updatedAt = document.getTimestamp("updatedAt");

                        // Only items whose kind is "progress" and that carry updatedAt get
                        // legacyPlayedAt, in epoch milliseconds. updatedAt is then removed from
                        // every stored item.
                        if (updatedAt != null && "progress".equals(map.get("kind"))) {
                            map.put("legacyPlayedAt", updatedAt.toDate().getTime());
                        }

                        map.remove("updatedAt");
                        // The key is the last path segment, so a later document with the same id
                        // overwrites an earlier one in items.
                        String id = document.key.path.getLastSegment();
                        JSONObject object1 = new JSONObject(map);
                        items.put(id, object1);
                    }
                }

                // A JSONException sets the status and returns before connected is set or listeners
                // are notified.
                try {
                    ((CloudSync) target).store.mergeRemote(items);
                } catch (JSONException exception) {
                    ((CloudSync) target)
                            .status =
                            "Un dato cloud non è valido. La copia locale è stata conservata.";
                    return;
                }

                // Cache-only snapshots are merged but never mark the sync connected or notify.
                // keepStatus keeps a status message that was set elsewhere.
                if (!metadata.isFromCache) {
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
