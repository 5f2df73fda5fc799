package app.account;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.auth.AuthSession;
import app.proxy.StreamParser;

/**
 * The app's account: the Firebase app made from the runtime config, its sign-in and store, and the
 * cloud sync of the signed-in user. Without a valid config sign-in is unavailable.
 */
public final class AccountManager {
    public static CloudSync sync;

    public final Context context;
    public final FirebaseAuth auth;
    public final FirebaseFirestore firestore;
    public final String pairUrl;
    public final String defaultName = "Accedi per ritrovare i tuoi dati";
    public AccountProfile profile;
    public String statusMessage;

    public AccountManager(Context context) {
        this.context = context.getApplicationContext();
        FirebaseAuth signIn = null;
        FirebaseFirestore store = null;
        String pairing = "";
        try {
            JSONObject firebase = StreamParser.loadRuntimeConfig(this.context).getJSONObject("firebase");
            FirebaseApp app = FirebaseApp.initializeApp(this.context, new FirebaseOptions.Builder()
                    .setProjectId(firebase.getString("projectId")).setApiKey(firebase.getString("apiKey"))
                    .setApplicationId(firebase.getString("appId")).build(), "obbemex");
            signIn = FirebaseAuth.getInstance(app);
            store = FirebaseFirestore.getInstance(app);
            pairing = firebase.getString("pairingUrl");
        } catch (Exception unavailable) {
            statusMessage = "Accesso non disponibile.";
        }
        auth = signIn;
        firestore = store;
        pairUrl = pairing;
        FirebaseUser user = currentSession();
        if (user != null) {
            profile = new AccountProfile(user.getDisplayName() != null ? user.getDisplayName() : user.getEmail());
            startSync(user);
        }
    }

    public static AccountManager getInstance(Context context) {
        return new AccountManager(context);
    }

    public boolean canSignIn() {
        return auth != null;
    }

    /** The signed-in Google user; an anonymous user of a pairing in progress is no session. */
    public FirebaseUser currentSession() {
        FirebaseUser user = auth == null ? null : auth.getCurrentUser();
        return user == null || user.isAnonymous() ? null : user;
    }

    /** Starts the cloud sync and the remote commands of this user, unless they already run for it. */
    public synchronized void startSync(FirebaseUser user) {
        if (sync == null || sync.stopped || !sync.uid.equals(user.getUid())) {
            if (sync != null) sync.stop();
            sync = new CloudSync(this, user.getUid());
        }
        if (AuthSession.instance == null || !AuthSession.instance.uid.equals(user.getUid())) {
            if (AuthSession.instance != null) AuthSession.instance.stop();
            AuthSession.instance = new AuthSession(this, user.getUid());
        }
    }

    /** Uploads the local changes not yet in the cloud. */
    public void save() {
        CloudSync current = sync;
        if (current != null && !current.stopped && currentSession() != null) current.upload();
    }

    /** Stops the cloud sync; the local data stays. */
    public synchronized void detach() {
        if (sync != null) sync.stop();
        sync = null;
    }

    /** Answers a pairing request: its state becomes "linked" or "rejected". */
    public void confirm(DocumentSnapshot request, boolean accept) {
        Map<String, Object> state = new HashMap<>();
        state.put("state", accept ? "linked" : "rejected");
        request.getReference().set(state, SetOptions.merge());
    }

    public void reset() {
        profile = null;
        statusMessage = null;
    }
}
