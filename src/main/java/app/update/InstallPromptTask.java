/*
 * Runs on the UI thread after the background check of the stored APK and decides whether to start
 * the system installer. It clears the manager's busy flag and stops if dialogs can no longer be
 * shown or a different release has become ready. A failed check drops the ready release and asks
 * for a new check. When the activity or its current dialog has focus, it either asks for the
 * install permission or sends an ACTION_VIEW intent for the package's ".updates" content URI.
 */
package app.update;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.player.DialogBuilder;

import it.obbemex.tv.MainActivity;

public final class InstallPromptTask implements Runnable {
  public final UpdateManager manager;
  public final UpdateRelease info;
  public final boolean confirmed;

  public InstallPromptTask(UpdateManager manager, UpdateRelease info, boolean confirmed) {
    this.manager = manager;
    this.info = info;
    this.confirmed = confirmed;
  }

  @Override
  public final void run() {
    UpdateManager self = manager;
    self.busy = false;
    // Goes on only when dialogs are allowed and readyInfo is still the same object this task was
    // built with; identity is compared, not equality.
    if (!(!self.canShowDialog() || self.readyInfo != info)) {
      // confirmed is false when the stored file was missing, failed the checksum or threw during
      // validation; clearing readyInfo means the next checkForUpdates starts a fresh check.
      if (!confirmed) {
        self.readyInfo = null;
        self.showMessage("L’aggiornamento non è più valido. Esegui un nuovo controllo.");
        return;
      }
      MainActivity activity = self.activity;
      // Focus counts if the activity window has it, or else if the open dialog's decor view has
      // it, so the prompt can replace a dialog that is on screen.
      boolean ready1 = activity.hasWindowFocus(), ready2;
      if (ready1) ready2 = true;
      else {
        Dialog activeDialog = self.dialog;
        ready2 = activeDialog != null && activeDialog.getWindow() != null
          && activeDialog.getWindow().getDecorView().hasWindowFocus();
      }
      ready1 = self.canShowDialog();
      if (ready1 && ready2) {
        // Before API 26 there is no per-app install permission to check, so installing is treated
        // as allowed.
        boolean permitted = Build.VERSION.SDK_INT < 26
            || activity.getPackageManager().canRequestPackageInstalls();
        if (!permitted) {
          self.dismissDialog();
          DialogBuilder dlg = new DialogBuilder(activity);
          dlg.title = "Consenti aggiornamenti";
          dlg.message = "Fire TV deve consentire a ObbeMex di installare l’aggiornamento. Poi torna qui per continuare.";
          dlg.focusPositive = true;
          dlg.setPositiveButton("Apri impostazioni", new UpdateDialogClickListener(self, 1));
          dlg.negativeText = "Più tardi";
          dlg.negativeListener = null;
          self.dialog = dlg.show();
        } else {
          try {
            Uri apkUri = Uri.parse("content://" + activity.getPackageName()
              + ".updates/pending.apk");
            Intent install = new Intent(Intent.ACTION_VIEW)
              .setDataAndType(apkUri, UpdateManager.APK_TYPE)
              .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The read grant flag covers the URI in the ClipData as well as the data URI, so the
            // installer can open the file.
            install.setClipData(ClipData.newRawUri("Aggiornamento ObbeMex", apkUri));
            activity.startActivity(install);
          } catch (ActivityNotFoundException ignored) {
            self.showMessage("L’installatore del dispositivo non è disponibile.");
          }
        }
      }
    }
  }
}
