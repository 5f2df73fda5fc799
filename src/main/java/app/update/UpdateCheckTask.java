/*
 * Runnable with two jobs chosen by mode. Mode 0 runs on the manager's executor: it fetches the
 * manifest, parses it against the installed version code and SDK level, and posts the release or
 * an error message to the UI thread. Any other mode treats payload as a settings owner and uses
 * force as the new enabled flag of the session.
 */
package app.update;

import app.handlers.MultiTaskRunnable;

import app.player.core.SessionHolder;
import app.player.core.SettingsChangeEvent;
import app.player.core.SettingsHolder;

import app.settings.SettingsHolderOwner;

import app.worker.AppConstants;

import android.os.Build;

import java.nio.charset.StandardCharsets;

public final class UpdateCheckTask implements Runnable {
  public final int mode;
  public final Object payload;
  public final boolean force;

  public UpdateCheckTask(Object payload, boolean force, int mode) {
    this.mode = mode;
    this.payload = payload;
    this.force = force;
  }

  @Override
  public final void run() {
    UpdateRelease available = null;
    String message;
    switch (mode) {
      case 0:
        UpdateManager manager = (UpdateManager) payload;
        try {
          byte[] manifest = UpdateManager.fetchManifest();
          String data = new String(manifest, StandardCharsets.UTF_8);
          available = UpdateRelease.parseUpdate(
            manager.getInstalledVersionCode(),
            Build.VERSION.SDK_INT,
            data);
          message = null;
        } catch (Exception ex) {
          message = "Non riesco a verificare gli aggiornamenti. Riprova più tardi.";
        }
        // Posted on success and on failure alike, with force passed along so the UI side can tell
        // a manual check.
        manager.activity.runOnUiThread(new MultiTaskRunnable(manager, available, force, message));
        break;
      default:
        SettingsHolderOwner owner = (SettingsHolderOwner) payload;
        SettingsHolder holder = owner.holder;
        SessionHolder session = holder.session;
        boolean enabled = force;
        // The event is posted only when the flag actually changes, so repeating the same value is
        // a no-op.
        if (session.enabled != enabled) {
          session.enabled = enabled;
          session.bus.post(23, new SettingsChangeEvent(1, enabled));
        }
    }
  }
}
