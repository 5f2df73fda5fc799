/*
 * Serves two flows through one set of loosely typed fields: each constructor fills them
 * differently, and each entry point casts them back. onSuccess, used with the auth-session
 * constructor, opens MainActivity on a remote title after a successful check. run, used with the
 * main-screen constructor, searches the catalogue and hands a match to the UI thread; there,
 * session holds the remote key, remoteId the command id and uid the search text.
 */
package app.handlers;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

import app.account.AccountManager;
import app.auth.AuthSession;
import app.model.MediaItem;
import app.proxy.TmdbClient;

import it.obbemex.tv.MainActivity;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/** Remote title actions: opening after a session check, and resolving a title in the catalogue. */
public final class ResultCheckTask implements ThrowingRunnable, OnSuccessListener<Boolean> {
    public final Object owner;
    public final int generation;
    public final Object session;
    public final String uid;
    public final String type;
    public final Object remoteId;
    public ResultCheckTask(AuthSession owner, int generation, AccountManager session, String uid, String type, Long remoteId) {
        this.owner = owner;
        this.generation = generation;
        this.session = session;
        this.uid = uid;
        this.type = type;
        this.remoteId = remoteId;
    }
    public ResultCheckTask(MainActivity owner, String uid, String type, String session, int generation, String remoteId) {
        this.owner = owner;
        this.uid = uid;
        this.type = type;
        this.session = session;
        this.generation = generation;
        this.remoteId = remoteId;
    }
    @Override public void onSuccess(Boolean actual) {
        AuthSession activity = (AuthSession) owner;
        AccountManager manager = (AccountManager) session;
        Long actualKey = (Long) remoteId;
        // The result is dropped when the check failed, when the session generation has moved on,
        // or when the count is no longer positive.
        if (!actual || generation != activity.generation || activity.count <= 0) return;
        // The signed-in user must still be the one the request was made for.
        if (manager.currentSession() == null || !uid.equals(manager.currentSession().getUid())) return;
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TOP with SINGLE_TOP
        // reuses an existing MainActivity instead of stacking a new one.
        activity.context.startActivity(new Intent(activity.context, MainActivity.class)
                .putExtra("remoteType", type).putExtra("remoteId", actualKey).putExtra("remoteUid", uid)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    @Override public void run() throws IOException {
        MainActivity activity = (MainActivity) owner;
        String service = uid;
        String mediaType = type;
        String remoteKey = (String) session;
        int activityGeneration = generation;
        String commandId = (String) remoteId;
        TmdbClient api = new TmdbClient(activity.catalogConfig.getApiBase());
        // Opens the first of the top results whose IMDb id matches the remote key.
        JSONObject response = api.search(service, 1, mediaType);
        List<MediaItem> matches = TmdbClient.parseSearchResults(service, response, (JSONObject) activity.catalogConfig.snapshot);
        // At most six matches get detail lookups, e.g. ten results check the first six and two
        // results check both.
        int checkedMatches = Math.min(6, matches.size());
        for (MediaItem match : matches.subList(0, checkedMatches)) {
            JSONObject detail = api.fetchDetail(match);
            JSONObject external = detail.optJSONObject("external_ids");
            // Only keys with the imdb: prefix can match. substring(5) drops those five characters
            // before comparing with the external id, e.g. imdb:tt123 compares tt123.
            if (remoteKey.startsWith("imdb:") && external != null
                    && remoteKey.substring(5).equals(external.optString("imdb_id"))) {
                // The match, its detail and the command id go to the UI thread with index 2, and
                // returning here skips the error below.
                activity.runOnUiThread(new SessionCommandTask(activity, activityGeneration, commandId, match, detail, 2));
                return;
            }
        }
        // Reached with no matching id, with an empty result list, or with a key of another form.
        // The IOException says the title could not be identified with certainty.
        throw new IOException("Scheda non identificata con certezza per questo titolo.");
    }
}
