/*
 * Two-step sign-in used while pairing. Kind 0 checks the deadline and prepares the current
 * Firebase user, then runs a kind 1 step. It runs that step at once, or for an anonymous user
 * after the reload completes through WebMessageHandler. Kind 1 signs in with a Google credential
 * and hands the result to TaskCompleteListener. Both steps return without effect once the pairing
 * activity has stopped.
 */
package app.handlers;

import android.os.SystemClock;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import app.web.WebMessageHandler;


import it.obbemex.tv.PairActivity;

public final class PairStepTask implements Runnable {
    public final int kind;

    public final PairActivity activity;

    /**
     * Passed as the first argument of GoogleAuthProvider.getCredential, which is the ID token.
     */
    public final String email;

    public final String code;

    public PairStepTask(PairActivity activity, String email, String code, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.email = email;
        this.code = code;
    }

    @Override
    public final void run() {
        long now;
        FirebaseUser user;
        switch (kind) {
            case 0:
                if (activity.stopped) {
                    return;
                }

                now = SystemClock.elapsedRealtime();
                // startedAt serves as a deadline on the elapsedRealtime clock, which wall-clock
                // changes do not affect; reaching it shows the expired dialog instead of signing
                // in.
                if (now >= activity.startedAt) {
                    activity.showExpiredDialog();
                    return;
                }

                PairStepTask next = new PairStepTask(activity, email, code, 1);
                user = activity.accountRepository.auth.getCurrentUser();
                if (user == null) {
                    next.run();
                    return;
                }

                // The current user is refreshed before the next step runs.
                if (user.isAnonymous()) {
                    user.reload()
                            .addOnCompleteListener(
                                    activity,
                                    new WebMessageHandler(next, 3)
                            );
                    return;
                }

                next.run();
                return;
            default:
                if (activity.stopped) {
                    return;
                }

                // The access token is null; completion goes to TaskCompleteListener kind 3
                // together with code.
                activity.accountRepository.auth.signInWithCredential(GoogleAuthProvider.getCredential(
                                email, null
                        ))
                        .addOnCompleteListener(
                                activity, new TaskCompleteListener(3, activity, code)
                        );
        }
    }
}
