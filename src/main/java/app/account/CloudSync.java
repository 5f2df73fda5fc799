package app.account;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.MetadataChanges;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.handlers.DeviceStateListener;
import app.proxy.DataStore;
import app.util2.AppUtils;

/**
 * Keeps the user's records (sources, source-list URL, favourites, watched, progress) in
 * users/{uid}/records: changes there come down into the DataStore, local dirty records go up.
 */
public final class CloudSync {
    public final String uid;
    public final DataStore store;
    public final CollectionReference records;
    public ListenerRegistration registration;
    public boolean stopped;
    public boolean connected;
    public boolean cloudUnavailable;
    public boolean keepStatus;
    public String status = "Collegamento al cloud…";
    public Runnable onChanged;

    public CloudSync(AccountManager account, String uid) {
        this.uid = uid;
        this.store = new DataStore(account.context);
        this.records = account.firestore.collection("users").document(uid).collection("records");
        upload();
        registration = records.addSnapshotListener(TaskExecutors.MAIN_THREAD, MetadataChanges.EXCLUDE, new DeviceStateListener(this, 2));
    }

    /** Sends at most 100 dirty records and marks those still unchanged clean. */
    public void upload() {
        try {
            LinkedHashMap<String, JSONObject> dirty = AppUtils.getDirtyRecords(store.loadData());
            LinkedHashMap<String, String> sent = new LinkedHashMap<>();
            for (Map.Entry<String, JSONObject> entry : dirty.entrySet()) {
                JSONObject record = entry.getValue();
                Map<String, Object> document = new HashMap<>();
                document.put("kind", record.getString("kind"));
                document.put("payload", record.getString("payload"));
                document.put("deleted", record.optBoolean("deleted"));
                document.put("updatedAt", FieldValue.serverTimestamp());
                records.document(entry.getKey()).set(document);
                sent.put(entry.getKey(), record.optString("opId"));
            }
            if (!sent.isEmpty()) store.markRecordsClean(sent);
        } catch (Exception error) {
            status = "Sincronizzazione non riuscita. I dati restano sul dispositivo.";
        }
    }

    public void notifyChanged() {
        if (onChanged != null) onChanged.run();
    }

    public void stop() {
        stopped = true;
        if (registration != null) registration.remove();
        registration = null;
    }
}
