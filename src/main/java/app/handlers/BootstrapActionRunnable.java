package app.handlers;

import android.content.Intent;

import app.proxy.StreamParser;
import views.ErrorViews;

import it.obbemex.tv.BootstrapActivity;
import it.obbemex.tv.MainActivity;

/**
 * Action 0 refreshes the config off the UI thread, action 1 loads it on the UI thread, and any
 * other value restarts the bootstrap.
 */
public final class BootstrapActionRunnable implements Runnable {
    public final int action;
    public final BootstrapActivity activity;

    public BootstrapActionRunnable(BootstrapActivity instance, int type) {
        action = type;
        activity = instance;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                try {
                    StreamParser.refreshRuntimeConfig(this.activity);
                } catch (Exception ignored) {
                }
                this.activity.runOnUiThread(new BootstrapActionRunnable(this.activity, 1));
                break;
            case 1:
                // Cleared before the finishing check so that the flag resets even when the
                // activity is going away.
                this.activity.started = false;
                if (this.activity.isFinishing() || this.activity.isDestroyed()) {
                    return;
                }
                try {
                    StreamParser.loadRuntimeConfig(this.activity);
                } catch (Exception error) {
                    // On a load failure an error view replaces the screen, and its retry runs
                    // action 2, which restarts the bootstrap.
                    this.activity.setContentView(ErrorViews.create(this.activity, new BootstrapActionRunnable(this.activity, 2)));
                    return;
                }
                this.activity.startActivity(new Intent(this.activity, MainActivity.class)
                        .setAction("android.intent.action.MAIN")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                this.activity.finish();
                break;
            default:
                this.activity.startBootstrap();
                break;
        }
    }
}
