/*
 * Loading screen that checks a video item from the intent and resolves it in the background. The
 * item is parsed and checked with isValidRequest, and an invalid one finishes the activity. Each
 * request takes a new generation number and runs as BackgroundTask on a single-thread executor.
 * runIfCurrent acts only when the generation given matches the current one, and stores the action
 * until onResume while the screen is paused. onDestroy raises the generation, so requests started
 * earlier no longer match.
 */
package it.obbemex.tv;

import app.worker.ChoiceClickListener;

import app.handlers.ViewCleanupTask;
import app.handlers.BackgroundTask;

import app.proxy.MixdropExtractor;
import app.proxy.StreamParser;

import app.model.MediaItem;

import app.player.UiStyles;

import app.util.StreamUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class MixdropActivity extends Activity {

    public static final int DEFAULT_VALUE = 0;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public LinearLayout root;
    public TextView statusView;
    public ProgressBar progressBar;
    public MediaItem item;
    public boolean resumed;
    /**
     * Raised once per request and once more in onDestroy; an action tagged with an older value is
     * discarded.
     */
    public int generation;
    /**
     * Only the latest deferred action is kept; a newer one replaces it.
     */
    public ChoiceClickListener pendingAction;

    // Runs the action only for the latest request; while paused it is deferred to onResume.
    public final void runIfCurrent(int requestGeneration, Runnable action) {
        // Example: a request started with generation 1 that finishes after onDestroy raised the
        // value to 2 fails the first test and is dropped.
        if (requestGeneration == this.generation && !isFinishing() && !isDestroyed()) {
            if (this.resumed) {
                action.run();
                return;
            }
            // The action is stored wrapped with its generation in ChoiceClickListener code 3, and
            // onResume runs that wrapper rather than the bare action.
            this.pendingAction = new ChoiceClickListener(this, requestGeneration, action, 3);
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            this.item = StreamParser.toSource(new JSONObject(getIntent().getStringExtra("video")));
            // An item that fails isValidRequest is handled like a parse error: the activity
            // finishes before building any views.
            if (!MixdropExtractor.isValidRequest(this.item)) {
                throw new IllegalArgumentException();
            }
        } catch (Exception e) {
            finish();
            return;
        }
        this.root = new LinearLayout(this);
        this.root.setOrientation(LinearLayout.VERTICAL);
        this.root.setGravity(Gravity.CENTER_VERTICAL);
        int pad = UiStyles.dp(this, 40);
        this.root.setPadding(pad, pad, pad, pad);
        this.root.setBackgroundColor(UiStyles.colorBackground);
        TextView title = UiStyles.createTitleView(26, this, this.item.title);
        this.root.addView(title);
        this.statusView = UiStyles.createTextView(this, "Preparo il video Mixdrop…", 17, UiStyles.colorMuted);
        this.root.addView(this.statusView);
        this.progressBar = new ProgressBar(this);
        this.root.addView(this.progressBar, new LinearLayout.LayoutParams(UiStyles.dp(this, 48), UiStyles.dp(this, 48)));
        FrameLayout screen = new FrameLayout(this);
        screen.addView(this.root);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                UiStyles.dp(this, 40),
                Gravity.TOP | Gravity.START);
        backParams.leftMargin = pad;
        backParams.topMargin = UiStyles.dp(this, 20);
        View backButton = UiStyles.createBackButton(this, new ViewCleanupTask(this, 0));
        screen.addView(backButton, backParams);
        setContentView(screen);
        // Pre-increment: the first request gets 1, so the starting value 0 never matches a
        // request.
        int requestGeneration = ++this.generation;
        this.progressBar.setVisibility(View.VISIBLE);
        BackgroundTask resolveTask = new BackgroundTask(this, requestGeneration, 0);
        this.executor.execute(resolveTask);
    }

    public boolean dispatchKeyEvent(KeyEvent key) {
        // The shared back-key handler takes precedence, and the || skips the default dispatch when
        // it consumes the key.
        return StreamUtils.handleBackKey(this, key) || super.dispatchKeyEvent(key);
    }

    public void onPause() {
        this.resumed = false;
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        // Set before draining, so the pending action sees the activity as resumed.
        this.resumed = true;
        ChoiceClickListener pending = this.pendingAction;
        if (pending != null) {
            this.pendingAction = null;
            pending.run();
        }
    }

    public void onDestroy() {
        // Invalidates every request still running before the executor is interrupted.
        this.generation++;
        this.pendingAction = null;
        this.executor.shutdownNow();
        super.onDestroy();
    }


}
