package app.handlers;

import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;

import it.obbemex.tv.MainActivity;
import it.obbemex.tv.PairActivity;

/**
 * Kind 3 ends a pairing: the Google sign-in must have signed in the uid the phone approved; then
 * the pairing document goes, the sync starts and MainActivity opens. Anything else signs out and
 * reports the failure.
 */
public final class TaskCompleteListener implements OnCompleteListener {
    public final int kind;
    public final PairActivity activity;
    public final String expectedUid;

    public TaskCompleteListener(int kind, PairActivity activity, String expectedUid) {
        this.kind = kind;
        this.activity = activity;
        this.expectedUid = expectedUid;
    }

    @Override
    public void onComplete(Task task) {
        if (activity.stopped) return;
        FirebaseUser user = activity.accountRepository.currentSession();
        if (!task.isSuccessful() || user == null || !expectedUid.equals(user.getUid())) {
            activity.accountRepository.auth.signOut();
            activity.showFailedDialog();
            return;
        }
        activity.suppressSignOut = true;
        if (activity.pairingDocument != null) activity.pairingDocument.delete();
        activity.accountRepository.startSync(user);
        activity.startActivity(new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        activity.finish();
    }
}
