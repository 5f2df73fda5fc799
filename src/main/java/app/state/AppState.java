/*
 * Static helpers over app-wide state: the profile name taken from the Firebase session, the
 * current search query, the accelerating seek step and sign-out cleanup. profileName builds on
 * currentSession, which yields "" when there is no app, no user or an anonymous user, so all three
 * cases share the local profile.
 */
package app.state;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import app.handlers.EpisodeQueues;
import it.obbemex.tv.MainActivity;

/** Where the app's local state lives: one preferences file per signed-in profile. */
public abstract class AppState {

    /** The signed-in user's profile name, "local" without one; it names the preferences file of its data. */
    public static String profileName(Context context) {
        String uid = currentSession(context);
        // A uid "abc" gives "obbemex_profile_abc"; no signed-in user gives
        // "obbemex_profile_local".
        return "obbemex_profile_" + (uid.isEmpty() ? "local" : uid);
    }

    /** The uid of the signed-in Google user, or "". */
    public static String currentSession(Context context) {
        try {
            FirebaseUser user = FirebaseAuth.getInstance(FirebaseApp.getInstance("obbemex")).getCurrentUser();
            return user == null || user.isAnonymous() ? "" : user.getUid();
        } catch (IllegalStateException noApp) {
            return "";
        }
    }

    public static String currentQuery(MainActivity activity) {
        return activity.searchQuery == null ? "" : activity.searchQuery;
    }

    /** The seek step while a direction is held: 10 s, then 30 s after 1 s, 60 s after 3 s, 120 s after 6 s. */
    public static long seekIncrement(long heldMs) {
        // Holding for 2,500 ms fails the first test and passes the second, giving 30,000 ms;
        // exactly 6,000 ms reaches the last branch, giving 120,000 ms.
        return heldMs < 1_000 ? 10_000 : heldMs < 3_000 ? 30_000 : heldMs < 6_000 ? 60_000 : 120_000;
    }

    /** On sign-out the episode queues of the profile go; its data stays for the next sign-in. */
    public static void clearLocalState(Context context) {
        // commit writes synchronously, so the queue file is empty before the next line runs.
        EpisodeQueues.queuePrefs(context).edit().clear().commit();
        // This also empties the catalog cache, including the snapshot and all stored pages that
        // MetadataCache reads.
        context.getSharedPreferences("metadata", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
