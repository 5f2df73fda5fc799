/*
 * Account screen that is rebuilt from scratch on every onResume. It shows a header with a back
 * button and an avatar, a title, the profile's name, a note, buttons for sources and settings, and
 * a sync or sign-in button chosen by session state. AccountManager supplies the session and the
 * profile, and the shared ArtworkLoader feeds the avatar until onDestroy cancels it. refreshTask
 * is posted on each resume and removed on pause, so none of its pending posts fires while the
 * screen is paused.
 */
package it.obbemex.tv;

import app.tasks.ActionRunnable;
import app.tasks.DeferredTask;

import app.worker.TaskRunnable;

import app.account.AccountManager;
import app.account.AccountProfile;

import app.player.UiStyles;
import app.player.ArtworkLoader;
import app.player.AvatarView;

import com.google.firebase.auth.FirebaseUser;


import app.util.StreamUtils;

import app.handlers.AccountActionRunnable;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class AccountActivity extends Activity {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Passed to every AvatarView built in onResume, so all avatars share one loader, whose work
     * onDestroy cancels.
     */
    public final ArtworkLoader accountStore = new ArtworkLoader();
    public AccountManager accountRepository;
    /**
     * Same instance on every resume, which lets onPause remove exactly the callback that onResume
     * posted.
     */
    public final ActionRunnable refreshTask = new ActionRunnable(this, 14);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public TextView balanceView;
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set here before any onResume, which dereferences it without a null check.
        this.accountRepository = AccountManager.getInstance(this);
    }

    public boolean dispatchKeyEvent(KeyEvent key) {
        // The shared back-key handler gets first refusal; only events it leaves unhandled reach
        // the default dispatch.
        if (StreamUtils.handleBackKey(this, key)) {
            return true;
        }
        return super.dispatchKeyEvent(key);
    }

    public void onResume() {
        super.onResume();
        // A new tree is built on each resume so that session and profile changes show up;
        // setContentView at the end replaces the previous tree.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(UiStyles.dp(this, 40), UiStyles.dp(this, 20), UiStyles.dp(this, 40),
                UiStyles.dp(this, 30));
        root.setBackgroundColor(UiStyles.colorBackground);
        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // AccountActionRunnable codes 0, 1, 2 and 3 go to the back, sign-in, sources and settings
        // buttons respectively.
        View backButton = UiStyles.createBackButton(this, new AccountActionRunnable(this, 0));
        backButton.setTag("account:back");
        header.addView(backButton);
        View spacer = new View(this);
        // Width 0 with weight 1 makes the spacer take all free width, pushing the avatar to the
        // end of the header.
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                0, 1, 1.0f);
        header.addView(spacer, spacerParams);
        FirebaseUser session = this.accountRepository.currentSession();
        // The one-element array lets the callback, built before the avatar exists, reach it later;
        // the slot is filled right after construction.
        final AvatarView[] avatarHolder = new AvatarView[1];
        // With no session, email, name and photo are all null. A non-null session is cast to
        // AuthSession, so any other implementation throws ClassCastException.
        String email = (session == null) ? null : session.getEmail();
        String displayName = (session == null) ? null : session.getDisplayName();
        // A session with no photo uri gives a null photoUrl instead of calling toString on null.
        String photoUrl = (session == null || session.getPhotoUrl() == null) ? null : session.getPhotoUrl().toString();
        Runnable updateCallback = new TaskRunnable(2, this, avatarHolder);
        AvatarView avatar = new AvatarView(this, this.accountStore,
                displayName, email, photoUrl, updateCallback);
        avatarHolder[0] = avatar;
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(
                UiStyles.dp(this, 44), UiStyles.dp(this, 44));
        header.addView(avatar, avatarParams);
        root.addView(header);
        TextView title = UiStyles.createTitleView(22, this, "Il tuo account");
        title.setPadding(0, UiStyles.dp(this, 12), 0, 0);
        root.addView(title);
        AccountManager accountMgr = this.accountRepository;
        AccountProfile profile = accountMgr.profile;
        // When profile is null the default name is shown instead.
        String welcomeName = (profile == null) ? accountMgr.defaultName : profile.displayName;
        // Despite its name, balanceView shows the profile's display name or the default name.
        this.balanceView = UiStyles.createTextView(this, welcomeName, 15, UiStyles.colorMuted);
        this.balanceView.setPadding(0, UiStyles.dp(this, 12), 0, UiStyles.dp(this, 12));
        root.addView(this.balanceView);
        LinearLayout subscriptionRow = new LinearLayout(this);
        subscriptionRow.setOrientation(LinearLayout.VERTICAL);
        // Session is read a second time: with one, the signed-in name and a sync button appear;
        // without one, a sign-in button is added only if canSignIn allows it, otherwise the row
        // stays empty.
        FirebaseUser currentSession = this.accountRepository.currentSession();
        if (currentSession != null) {
            TextView signedIn = new TextView(this);
            signedIn.setText(currentSession.getDisplayName());
            signedIn.setTextColor(Color.WHITE);
            signedIn.setTextSize(18);
            // The name goes into root rather than subscriptionRow, so it sits above the note while
            // the sync button ends up at the bottom.
            root.addView(signedIn);
            UiStyles.addButtonRow(subscriptionRow, UiStyles.createButton(this, "Sincronizza ora",
                    new DeferredTask(this.accountRepository, 3)));
        } else if (this.accountRepository.canSignIn()) {
            UiStyles.addButtonRow(subscriptionRow, UiStyles.createButton(this, "Accedi con Google dal telefono",
                    new AccountActionRunnable(this, 1)));
        }
        TextView note = new TextView(this);
        note.setText(
                "L'account conserva liste, preferiti, già visti e punto di ripresa. "
                        + "L’accesso è necessario per usare ObbeMex.");
        note.setTextSize(14);
        note.setTextColor(UiStyles.colorMuted);
        note.setPadding(0, UiStyles.dp(this, 12), 0, UiStyles.dp(this, 12));
        root.addView(note);
        UiStyles.addSectionTitle(root, "Gestisci ObbeMex");
        UiStyles.addButtonRow(root,
                UiStyles.createButton(this,
                        "Gestisci fonti",
                        new AccountActionRunnable(this, 2)),
                UiStyles.createButton(this, "Impostazioni", new AccountActionRunnable(this, 3)));
        // Added last, so any sync or sign-in button appears below the management buttons.
        root.addView(subscriptionRow);
        ScrollView scroll = new ScrollView(this);
        UiStyles.applyFadingEdge(scroll);
        scroll.addView(root);
        setContentView(scroll);
        // View.post delays this task until the new tree is attached to the window.
        root.post(new DeferredTask(backButton, 4));
        this.mainHandler.post(this.refreshTask);
    }

    public void onPause() {
        this.mainHandler.removeCallbacks(this.refreshTask);
        super.onPause();
    }

    public void onDestroy() {
        this.accountStore.cancelAll();
        super.onDestroy();
    }


}
