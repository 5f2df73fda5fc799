/*
 * Resumes the source player at a saved position when the dialog button is pressed. The
 * milliseconds are divided by 1000 before resumeAt is called, so 90500 becomes 90.5.
 */
package app.handlers;

import android.content.DialogInterface;

import it.obbemex.tv.SourcePlayerActivity;

public final class SeekConfirmListener implements DialogInterface.OnClickListener {

  public final long positionMillis;
  public final SourcePlayerActivity activity;

  public SeekConfirmListener(SourcePlayerActivity activity, long positionMillis) {
    this.activity = activity;
    this.positionMillis = positionMillis;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.resumeAt((double) positionMillis / 1000.0);
  }
}
