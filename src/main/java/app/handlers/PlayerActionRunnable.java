package app.handlers;

import android.content.DialogInterface;
import android.view.View;

import app.util.StreamUtils;

import it.obbemex.tv.SourcePlayerActivity;

public final class PlayerActionRunnable implements Runnable {
    public final int action;
    public final SourcePlayerActivity activity;

    public PlayerActionRunnable(SourcePlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // Written as a negated test so that a NaN duration also skips the seek, along with
                // zero or less.
                if (!(activity.duration > 0.0d)) {
                    return;
                }
                activity.seeking = false;
                activity.seekLocked = true;
                // This blocks a further seek for 5 seconds from now.
                activity.lastSeekTime = android.os.SystemClock.elapsedRealtime() + 5000;
                activity.sendCommand("position", activity.seekPosition);
                return;
            case 1:
                // Action 6 is given as the picker's callback, so playback resumes only if it was
                // playing.
                activity.dialog = app.util.StreamUtils.showEpisodePicker(activity, activity.item, new PlayerActionRunnable(activity, 6));
                return;
            case 2:
                activity.toggleControls();
                return;
            case 3:
                // With no messenger, or when the last chrome command is 4 s old or more, the
                // source's own text command is sent instead of the dialog.
                if (activity.webMessenger == null || android.os.SystemClock.elapsedRealtime() - activity.chromeCommandTime >= 4000) {
                    activity.sendCommand("text", -1);
                    return;
                }
                // Option 0 means off and track i sits at i + 1. For example, two tracks give three
                // options, and a selected second track makes selectedIndex 2.
                String[] options = new String[activity.sourceTracks.length() + 1];
                options[0] = "Disattivati";
                int selectedIndex = 0;
                int i = 0;
                while (i < activity.sourceTracks.length()) {
                    org.json.JSONObject track = activity.sourceTracks.optJSONObject(i);
                    int displayIndex = i + 1;
                    String defaultLabel = "Traccia " + displayIndex;
                    String trackLabel;
                    if (track == null) {
                        trackLabel = app.tasks.StringFormatter.format(displayIndex, "Traccia ");
                    } else {
                        String labelValue = track.optString("label", defaultLabel);
                        // Labels are cut to at most 64 characters.
                        int limit = Math.min(64, labelValue.length());
                        trackLabel = labelValue.substring(0, limit);
                    }
                    options[displayIndex] = trackLabel;
                    // If several tracks are marked selected, the last one wins.
                    if (track != null && track.optBoolean("selected")) {
                        selectedIndex = displayIndex;
                    }
                    i = displayIndex;
                }
                app.player.DialogBuilder dialogBuilder = new app.player.DialogBuilder(activity);
                dialogBuilder.title = "Sottotitoli";
                dialogBuilder.message = activity.sourceTracks.length() == 0 ? "La fonte non espone tracce sottotitoli." : "";
                DialogInterface.OnClickListener onClick = new SourcePlayerOptionsListener(activity, 0);
                dialogBuilder.setItems(options, selectedIndex, onClick);
                dialogBuilder.negativeText = "Chiudi";
                dialogBuilder.negativeListener = null;
                activity.dialog = dialogBuilder.show();
                return;
            case 4:
                activity.showTrackPicker("audio");
                return;
            case 5:
                if (!activity.destroyed && activity.controlsBar.getVisibility() == View.VISIBLE) {
                    activity.playButton.requestFocus();
                    return;
                }
                return;
            case 6:
                // A missing paused flag counts as paused, so nothing is toggled.
                if (activity.playerState.optBoolean("paused", true)) {
                    return;
                }
                activity.sendCommand("toggle", 0);
                return;
            case 7:
                activity.updatePointerPosition();
                return;
            case 8:
                if (activity.controller != null && activity.controller.skipButton.hasFocus()) {
                    // While the skip button has focus, hiding is put off by one more second
                    // instead of happening now.
                    activity.uiHandler.postDelayed(activity.hideControlsTask, 1000);
                    return;
                } else if (activity.controlsBar != null) {
                    activity.controlsBar.setVisibility(View.GONE);
                    activity.bottomBar.setVisibility(View.GONE);
                    if (activity.webView != null) {
                        activity.webView.requestFocus();
                    }
                    return;
                }
                return;
            case 9:
                activity.injectPlayerFrame();
                return;
            case 10:
                activity.finish();
                return;
            case 11:
                activity.showTrackPicker("quality");
                return;
            case 12:
                activity.enterPointerMode();
                return;
            case 13:
                StreamUtils.openPlayer(activity, activity.item);
                return;
            default:
                // The listener relies on this fixed order. The fourth entry exists only when the
                // queue has episodes.
                String[] menuItems = activity.queue == null || !activity.queue.hasEpisodes() ? new String[]{"Controlli originali della fonte", "Ricarica video", "Informazioni riproduzione"} : new String[]{"Controlli originali della fonte", "Ricarica video", "Informazioni riproduzione", "Prossimo episodio"};
                DialogInterface.OnClickListener menuListener = new SourcePlayerOptionsListener(activity, 1);
                app.player.DialogBuilder menuBuilder = new app.player.DialogBuilder(activity);
                menuBuilder.title = "Opzioni player";
                menuBuilder.itemListener = menuListener;
                menuBuilder.items = menuItems;
                menuBuilder.negativeText = "Chiudi";
                menuBuilder.negativeListener = null;
                activity.dialog = menuBuilder.show();
                return;
        }
    }
}
