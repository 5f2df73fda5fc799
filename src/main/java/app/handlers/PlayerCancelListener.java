/*
 * Closes the source player activity when its dialog is cancelled, for example with the back key.
 * Mode 0 and every other mode behave the same way and finish the activity.
 */
package app.handlers;

import android.app.Activity;
import android.content.DialogInterface;

import it.obbemex.tv.SourcePlayerActivity;

public final class PlayerCancelListener implements DialogInterface.OnCancelListener {

  public final SourcePlayerActivity activity;

  public final int mode;

  public PlayerCancelListener(SourcePlayerActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    int mode = this.mode;
    Activity activity = this.activity;
    switch (mode) {
      case 0: {
        activity.finish();
        break;
      }
      default: {
        activity.finish();
      }
    }
  }
}
