package app.web;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Transaction;

import java.util.HashMap;
import java.util.Map;

import it.obbemex.tv.RemoteActivity;
import views.ErrorViews;

/**
 * Kind 0 claims a pending remote command in a transaction (true when this device claimed it), 3
 * runs the next step once a task completes, 4 reports a remote link that could not be created.
 */
public final class WebMessageHandler implements Transaction.Function<Boolean>, OnCompleteListener, OnFailureListener {
    public final Object target;
    public final int kind;

    public WebMessageHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Boolean apply(Transaction transaction) {
        DocumentReference command = (DocumentReference) target;
        DocumentSnapshot current = transaction.get(command);
        if (!current.exists() || !"pending".equals(current.getString("status"))) return false;
        Map<String, Object> claim = new HashMap<>();
        claim.put("status", "claimed");
        transaction.update(command, claim);
        return true;
    }

    @Override
    public void onComplete(Task task) {
        ((Runnable) target).run();
    }

    @Override
    public void onFailure(Exception error) {
        RemoteActivity activity = (RemoteActivity) target;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        activity.setContentView(ErrorViews.createErrorView(activity, "Collegamento non riuscito",
                "Verifica la rete e riprova.", activity::recreate, true));
    }
}
