/*
 * Background work for an update, in two modes. Mode 0 checks whether the pending APK already
 * stored matches the release's size and SHA-256 and passes validateApk, then hands the result to
 * InstallPromptTask on the UI thread. Any other mode downloads into pending.part, verifies it,
 * moves it over the pending file, validates the result and posts a message back through an
 * ActionRunnable, with null meaning success. The stage string records which step was running, so a
 * plain IOException still maps to a specific message.
 */
package app.update;

import app.proxy.RequestLog;

import app.worker.ActionRunnable;

import it.obbemex.tv.MainActivity;
import it.obbemex.tv.update.UpdateApkProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class UpdateInstallTask implements Runnable {
  public final int mode;
  public final UpdateManager manager;
  public final UpdateRelease info;

  public UpdateInstallTask(UpdateManager manager, UpdateRelease info, int mode) {
    this.mode = mode;
    this.manager = manager;
    this.info = info;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        boolean cached;
        MainActivity activity = manager.activity;
        try {
          // Any exception, including an UpdateException from validateApk, counts as not cached.
          cached = UpdateManager.matchesChecksum(UpdateApkProvider.pendingFile(activity), info);
          if (cached) manager.validateApk(UpdateApkProvider.pendingFile(activity), info);
        } catch (Exception ignored) {
          cached = false;
        }
        activity.runOnUiThread(new InstallPromptTask(manager, info, cached));
        break;
      default:
        MainActivity activity1 = manager.activity;
        File target = UpdateApkProvider.pendingFile(activity1);
        File partial = new File(target.getParentFile(), "pending.part");
        String stage = "storage", message;
        try {
          if (!target.getParentFile().isDirectory() && !target.getParentFile().mkdirs())
            throw new IOException();
          // A target that already matches size and hash is kept and not downloaded again.
          if (!UpdateManager.matchesChecksum(target, info)) {
            stage = "download";
            // A 180 s deadline covers the whole transfer: the stream enforces it per read and the
            // loop checks it again.
            try (TimeoutInputStream input = UpdateManager.openUrlStream(info.url, System.nanoTime() + 180_000_000_000L);
                 java.io.OutputStream output = new FileOutputStream(partial)) {
              byte[] buffer = new byte[32768];
              int read;
              long total = 0, started = System.nanoTime();
              while ((read = input.read(buffer)) != -1) {
                total += read;
                // The size cap aborts as soon as the body grows past the published byte count;
                // with bytes = 1000, a body of 1001 bytes fails before the extra chunk is written.
                if (total > info.bytes || Thread.currentThread().isInterrupted()
                  || System.nanoTime() - started > 180_000_000_000L) throw new IOException();
                output.write(buffer, 0, read);
              }
            }
            stage = "verification";
            if (!UpdateManager.matchesChecksum(partial, info)) throw new UpdateException("checksum");
            manager.validateApk(partial, info);
            stage = "storage";
            // The old target is removed first so renameTo can take its name; only the finished,
            // verified file ever gets the final name.
            if (target.exists() && !target.delete()) throw new IOException();
            if (!partial.renameTo(target)) throw new IOException();
          }
          // The final file is validated again before the install prompt.
          stage = "verification";
          manager.validateApk(target, info);
          message = null;
        } catch (Exception error) {
          // Only the partial file is removed; a good target from an earlier run stays on disk.
          partial.delete();
          // An UpdateException gives its own reason, and any other exception gives the current
          // stage; for example, an IOException during the transfer maps to "download".
          String reason = error instanceof UpdateException ? ((UpdateException) error).reason : stage;
          message = switch (reason) {
            case "already-installed" ->
              "Questa versione è già installata. Non è necessario aggiornarla di nuovo.";
            case "storage" ->
              "Non riesco a salvare l’aggiornamento. Controlla lo spazio disponibile e riprova. L’app attuale è stata conservata.";
            case "download" ->
              "Il download non è stato completato. Controlla connessione e spazio disponibile, poi riprova. L’app attuale è stata conservata.";
            case "checksum" ->
              "Il download è incompleto o non corrisponde al file pubblicato. Riprova a scaricare l’aggiornamento. L’app attuale è stata conservata.";
            case "package" -> "Il file scaricato appartiene a un’altra app. L’app attuale è stata conservata.";
            case "version" ->
              "La versione dell’APK non corrisponde all’aggiornamento richiesto o è precedente. Esegui un nuovo controllo. L’app attuale è stata conservata.";
            case "signature-unreadable" ->
              "Il dispositivo non riesce a leggere il certificato dell’APK. L’app attuale e i tuoi dati sono stati conservati.";
            case "signature" ->
              "La firma dell’aggiornamento è diversa da quella dell’app installata. L’app attuale e i tuoi dati sono stati conservati.";
            case "unreadable" ->
              "Il dispositivo non riesce a leggere l’APK scaricato. Riprova il download. L’app attuale è stata conservata.";
            default ->
              "Il dispositivo non ha completato la verifica dell’aggiornamento. Riprova; trovi il codice in Diagnostica richieste. L’app attuale è stata conservata.";
          };
          // The diagnostic pairs the reason with the exception type, such as "OTA: download ·
          // IOException", and is logged under the manifest URL.
          String diagnostic = "OTA: " + reason + " · " + error.getClass().getSimpleName();
          RequestLog.logRequest(UpdateManager.MANIFEST, diagnostic);
          android.util.Log.w("ObbeMexUpdate", diagnostic);
        }
        // Posted on success and on failure alike; a null message tells the UI side that the file
        // is ready.
        activity1.runOnUiThread(new ActionRunnable(manager, message, info, 12));
    }
  }
}
