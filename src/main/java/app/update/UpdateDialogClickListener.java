/*
 * Click handler for the update dialogs: action 0 hands over to startDownload, and any other action
 * opens the system screen that lets this package install unknown apps.
 */
package app.update;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import it.obbemex.tv.MainActivity;

public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
  public final int action;
  public final UpdateManager manager;

  public UpdateDialogClickListener(UpdateManager manager, int action) {
    this.action = action;
    this.manager = manager;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (action) {
      case 0:
        manager.startDownload();
        break;
      default:
        UpdateManager manager = this.manager;
        MainActivity activity = manager.activity;
        try {
          // The settings screen is opened for this package only, with request code 32 for the
          // activity's result callback.
          activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
           Uri.parse("package:" + activity.getPackageName())), 32);
        } catch (ActivityNotFoundException ignored) {
          // Devices without that settings screen get a text that explains the manual steps.
          manager.showMessage("Consenti l’installazione da ObbeMex nelle impostazioni Fire TV, poi riprova da Aggiornamenti.");
        }
    }
  }
}
