/*
 * Intermediate screen that prepares the next episode before it plays. onCreate parses the video
 * and the episode queue from the intent, finishes on any failure or non-episode item, builds a
 * status layout and calls resolveEpisode. A URL that still needs resolving goes to
 * EpisodeResolveTask on a single-thread executor, along with the attempt count and the visited
 * set. Once no resolution is needed, TaskRunnable code 3 runs through runWhenResumed, which holds
 * it until onResume if the screen is paused. Errors hide the spinner and show a message with a
 * retry button.
 */
package it.obbemex.tv;

import app.worker.TaskRunnable;

import app.handlers.EpisodeTransitionTask;
import app.handlers.EpisodeResolveTask;

import app.proxy.StreamParser;

import app.model.MediaItem;

import app.player.UiStyles;

import app.util.StreamUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class EpisodeTransitionActivity extends Activity {

    public static final int DEFAULT_VALUE = 0;
    public static final int MAX_DEPTH = 4;

    /**
     * One thread, so resolve tasks run one at a time in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public LinearLayout root;
    public TextView statusView;
    public ProgressBar progressBar;
    public MediaItem item;
    public List episodeQueue;
    public boolean resumed;
    /**
     * Holds at most one deferred action; a later call overwrites an earlier one that has not run
     * yet.
     */
    public Runnable pendingAction;

    // Runs the action now if the activity is in the foreground, otherwise keeps it for onResume.
    public final void runWhenResumed(Runnable action) {
        // Once the activity is destroyed or finishing, the action is dropped rather than stored.
        if (!isDestroyed() && !isFinishing()) {
            if (this.resumed) {
                action.run();
                return;
            }
            this.pendingAction = action;
        }
    }

    public final void showError(String message) {
        // Returns without touching views once destroyed; a finishing but not yet destroyed
        // activity still gets the error views.
        if (isDestroyed()) {
            return;
        }
        this.progressBar.setVisibility(View.GONE);
        this.statusView.setText(message);
        View retryButton = UiStyles.createButton(this, "Riprova", new EpisodeTransitionTask(this, 1));
        // Each call appends a new retry button to root and moves focus to it.
        this.root.addView(retryButton);
        retryButton.requestFocus();
    }

    // Resolves the episode's player in the background, at most 4 attempts and never the same url twice.
    public final void resolveEpisode(MediaItem episode, int attempt, HashSet<String> visited) {
        // Example: a URL needing resolution that is neither a supported embed nor a supported
        // page, on attempt 3 and not yet visited, is queued; on attempt 4, or when visited already
        // holds it, the error shows instead.
        boolean needsResolution = episode.needsResolve();
        String url = episode.url;
        if (needsResolution && !SourcePlayerActivity.isSupportedEmbed(episode.referrer, url)
                && !SourcePlayerActivity.isSupportedPage(url)) {
            // attempt is tested first, so at the limit visited is left unchanged; add returns
            // false for a URL already seen.
            if (attempt < 4 && visited.add(url)) {
                this.progressBar.setVisibility(View.VISIBLE);
                // The task gets the attempt value unchanged and shares the same visited set.
                EpisodeResolveTask resolveTask = new EpisodeResolveTask(this, episode, attempt, visited, 0);
                this.executor.execute(resolveTask);
                return;
            }
            showError("Il player dell’episodio non è stato risolto.");
            return;
        }
        // Reached when the episode needs no resolution or its URL is already a supported embed or
        // page.
        runWhenResumed(new TaskRunnable(3, this, episode));
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // Any exception in this block, including the non-episode check, finishes the activity
            // before any view is built, so root and the other views stay null.
            this.item = StreamParser.toSource(new JSONObject(getIntent().getStringExtra("video")));
            this.episodeQueue = StreamParser.nextEpisodes(
                    this.item,
                    StreamParser.parseSources(getIntent().getStringExtra("episodeQueue")));
            if (!StreamParser.isEpisodeItem(this.item)) {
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
        this.statusView = UiStyles.createTextView(
                this, "Preparazione del prossimo episodio…", 17, UiStyles.colorMuted);
        this.root.addView(this.statusView);
        this.progressBar = new ProgressBar(this);
        this.root.addView(this.progressBar, new LinearLayout.LayoutParams(UiStyles.dp(this, 48), UiStyles.dp(this, 48)));
        FrameLayout screen = new FrameLayout(this);
        screen.addView(this.root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        View backButton = UiStyles.createBackButton(this, new EpisodeTransitionTask(this, 0));
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, UiStyles.dp(this, 40), Gravity.TOP | Gravity.START);
        backParams.leftMargin = pad;
        backParams.topMargin = UiStyles.dp(this, 20);
        screen.addView(backButton, backParams);
        setContentView(screen);
        // The first resolution starts at attempt 0 with an empty visited set.
        resolveEpisode(this.item, 0, new HashSet<String>());
    }

    public boolean dispatchKeyEvent(KeyEvent key) {
        if (StreamUtils.handleBackKey(this, key)) {
            return true;
        }
        return super.dispatchKeyEvent(key);
    }

    public void onPause() {
        // While resumed is false, runWhenResumed stores actions instead of running them.
        this.resumed = false;
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        // Set before draining, so a pending action that calls runWhenResumed again runs at once
        // instead of being stored.
        this.resumed = true;
        Runnable pending = this.pendingAction;
        if (pending != null) {
            // Cleared before running, so the same action is not replayed on the next resume.
            this.pendingAction = null;
            pending.run();
        }
    }

    public void onDestroy() {
        // Drops any deferred action; shutdownNow interrupts a running resolve task and discards
        // queued ones.
        this.pendingAction = null;
        this.executor.shutdownNow();
        super.onDestroy();
    }


}
