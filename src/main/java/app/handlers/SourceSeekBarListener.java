/*
 * Seek bar listener for the source player. It treats progress as thousandths of the duration and
 * commits seeks through the activity's seekCommitter. While the user drags, it only updates
 * seekPosition and the time label and reschedules the commit. On release it runs the commit
 * immediately and restarts the controls' auto-hide timer.
 */
package app.handlers;

import android.os.Handler;
import android.widget.SeekBar;

import it.obbemex.tv.SourcePlayerActivity;

public final class SourceSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SourcePlayerActivity activity;

    public SourceSeekBarListener(SourcePlayerActivity a) {
        this.activity = a;
    }

    @Override
    public final void onProgressChanged(SeekBar b, int value, boolean fromUser) {
        SourcePlayerActivity a = activity;
        java.lang.Runnable r = a.seekCommitter;
        Handler h = a.uiHandler;
        if (fromUser) {
            double d = a.duration;
            if (d > 0.0) {
                a.seeking = true;
                // Example: with a 600 s duration, value 250 gives 600 * 250 / 1000 = 150 s.
                a.seekPosition = d * value / 1000.0;
                a.timeLabel.setText(SourcePlayerActivity.formatTime(a.seekPosition)
                        + " / "
                        + SourcePlayerActivity.formatTime(a.duration));
                // Debounce the actual seek while the user is still dragging
                h.removeCallbacks(r);
                h.postDelayed(r, 300L);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar b) {
        SourcePlayerActivity a = activity;
        a.seeking = true;
        // Auto-hide is cancelled while the finger is down, so the controls stay visible during the
        // drag.
        a.uiHandler.removeCallbacks(a.hideControlsTask);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar b) {
        SourcePlayerActivity a = activity;
        a.seeking = false;
        Handler h = a.uiHandler;
        java.lang.Runnable r = a.seekCommitter;
        // Removing the pending commit before running it directly avoids a second, delayed seek 300
        // ms later.
        h.removeCallbacks(r);
        r.run();
        h.postDelayed(a.hideControlsTask, 6000L);
    }
}
