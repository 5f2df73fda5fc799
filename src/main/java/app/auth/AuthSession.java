package app.auth;

import android.content.Context;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.MetadataChanges;

import app.account.AccountManager;
import app.handlers.ResultCheckTask;
import app.web.WebMessageHandler;

/**
 * Listens for the signed-in user's remote commands (users/{uid}/commands) and claims each new one
 * in a transaction; a claimed "open title" command opens it in MainActivity.
 */
public final class AuthSession {
    public static AuthSession instance;

    public final Context context;
    public final String uid;
    public int generation;
    public int count;
    public ListenerRegistration registration;

    public AuthSession(AccountManager account, String uid) {
        this.context = account.context;
        this.uid = uid;
        CollectionReference commands = account.firestore.collection("users").document(uid).collection("commands");
        count = 1;
        int current = ++generation;
        registration = commands.addSnapshotListener(TaskExecutors.MAIN_THREAD, MetadataChanges.EXCLUDE, (snapshot, error) -> {
            if (error != null || snapshot == null || current != generation) return;
            for (DocumentChange change : snapshot.getDocumentChanges()) {
                DocumentSnapshot command = change.getDocument();
                if (change.getType() != DocumentChange.Type.ADDED || !"pending".equals(command.getString("status"))) continue;
                account.firestore.runTransaction(new WebMessageHandler(command.getReference(), 0))
                        .addOnSuccessListener(new ResultCheckTask(this, current, account, String.valueOf(command.getString("uid")),
                                command.getString("type"), command.getLong("tmdbId")));
            }
        });
    }

    public void stop() {
        generation++;
        count = 0;
        if (registration != null) registration.remove();
        registration = null;
        if (instance == this) instance = null;
    }
}
