/*
 * Coordinates updates for the activity: it checks a manifest, shows the available and ready
 * dialogs, and launches the tasks that download, validate and install the APK. Background work
 * runs on one single-thread executor, while the dialog and the busy, checkStarted, pendingInfo and
 * readyInfo fields are used from UI-thread code. busy is set before a task is submitted, so a
 * second check or install step is not queued while one is pending. close marks the manager closed,
 * dismisses the dialog and interrupts the executor, after which canShowDialog returns false.
 */
package app.update;

import app.handlers.DialogClickHandler2;

import app.player.DialogBuilder;
import app.player.FullscreenDialog;

import it.obbemex.tv.MainActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UpdateManager implements AutoCloseable {
  static final String MANIFEST = "https://updates.example/updates/stable.json", APK_TYPE = "application/vnd.android.package-archive";

  public final MainActivity activity;
  public boolean busy, checkStarted, closed;
  public final ExecutorService executor = Executors.newSingleThreadExecutor();
  public FullscreenDialog dialog;
  /**
   * pendingInfo is a release offered in the available dialog and is cleared once shown; readyInfo
   * is the release that startDownload and showReadyDialog act on.
   */
  public UpdateRelease pendingInfo, readyInfo;

  public UpdateManager(MainActivity activity) {
    this.activity = activity;
  }

  public static Set<String> getSignatures(PackageInfo info) throws NoSuchAlgorithmException {
    // On API 28+ the current signers from signingInfo are preferred; the legacy signatures are
    // hashed in every case and used when that set is empty.
    Set<String> current = Build.VERSION.SDK_INT >= 28
      ? digestSignatures(info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners())
      : Collections.<String>emptySet(), legacy = digestSignatures(info.signatures);
    if (current == null || current.isEmpty()) {
      // With no readable signer either way, the "signature-unreadable" reason is raised.
      if (legacy.isEmpty()) throw new UpdateException("signature-unreadable");
      return legacy;
    }
    return current;
  }

  public static boolean matchesChecksum(File file, UpdateRelease expected) throws IOException, NoSuchAlgorithmException {
    // A missing file or a wrong size returns false before any hashing.
    if (!file.isFile() || file.length() != expected.bytes) return false;
    MessageDigest digest = MessageDigest.getInstance("SHA-256");
    try (InputStream input = new java.io.FileInputStream(file)) {
      byte[] buffer = new byte[32768];
      int read;
      while ((read = input.read(buffer)) != -1) digest.update(buffer, 0, read);
    }
    // The digest is compared as lowercase hex, so the manifest's sha256 must be lowercase to
    // match.
    return toHex(digest.digest()).equals(expected.sha256);
  }

  public static HashSet<String> digestSignatures(Signature[] signatures)
      throws NoSuchAlgorithmException {
    HashSet<String> result = new HashSet<>();
    // Each signer's certificate bytes are hashed on their own; the set ignores order and
    // duplicates.
    if (signatures != null)
      for (Signature signature : signatures)
        result.add(toHex(MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())));
    return result;
  }

  public static String toHex(byte[] digest) {
    StringBuilder out = new StringBuilder();
    // Masking with 255 makes the byte unsigned, so -1 becomes "ff" instead of a negative number.
    for (byte value : digest) out.append(String.format(java.util.Locale.ROOT, "%02x", value & 255));
    return out.toString();
  }

  // Follows at most 6 redirects by hand, each only to an allowed HTTPS host.
  public static TimeoutInputStream openUrlStream(String address, long deadlineNanos) throws IOException {
    // Each pass makes one request; six hops without a 200 response end in the IOException below.
    for (int i = 0; i < 6; i++) {
      long timeLeft = (deadlineNanos - System.nanoTime()) / 1_000_000L;
      if (timeLeft <= 0 || Thread.currentThread().isInterrupted())
        throw new java.io.InterruptedIOException();
      URL url = new URL(address);
      String host = url.getHost();
      // Rejects non-HTTPS URLs, embedded user info, any port but 443 and any host outside the
      // list; hosts are matched exactly, so subdomains fail too.
      if (!"https".equals(url.getProtocol()) || url.getUserInfo() != null
          || (url.getPort() != -1 && url.getPort() != 443)
          || !(host.equals("updates.example") || host.equals("github.com")
            || host.equals("release-assets.githubusercontent.com")
            || host.equals("objects.githubusercontent.com")
            || host.equals("downloads.example"))) throw new IOException();
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setInstanceFollowRedirects(false);
      // Both timeouts are capped by the time left, which is positive here; for example, 5 s left
      // gives 5000 ms for connect and for read.
      connection.setConnectTimeout((int) Math.min(12000, timeLeft));
      connection.setReadTimeout((int) Math.min(15000, timeLeft));
      connection.setRequestProperty("User-Agent", "ObbeMex Updater");
      int status = connection.getResponseCode();
      if (status >= 300 && status < 400) {
        String next = connection.getHeaderField("Location");
        connection.disconnect();
        if (next == null) throw new IOException();
        // A relative Location is resolved against the current URL, and the result goes through the
        // same host checks on the next pass.
        address = new URL(url, next).toString();
      } else {
        // Any status that is neither a redirect nor 200 fails, after releasing the connection.
        if (status != 200) {
          connection.disconnect();
          throw new IOException();
        }
        // The open connection passes to the stream, whose close disconnects it.
        return new TimeoutInputStream(connection.getInputStream(), deadlineNanos, connection);
      }
    }
    throw new IOException();
  }

  public static byte[] fetchManifest() throws IOException {
    try (InputStream input = openUrlStream(MANIFEST, System.nanoTime() + 30_000_000_000L);
         ByteArrayOutputStream output = new ByteArrayOutputStream()) {
      byte[] buffer = new byte[4096];
      int read;
      while ((read = input.read(buffer)) != -1) {
        // The manifest is capped at 64 KiB; with 65000 bytes held, another 4096-byte read fails.
        if (output.size() + read > 65536) throw new IOException();
        output.write(buffer, 0, read);
      }
      return output.toByteArray();
    }
  }

  /**
   * Checks a downloaded APK against the release and the installed app, in a fixed order, and
   * throws an UpdateException whose reason names the first check that failed.
   */
  public final void validateApk(File file, UpdateRelease info)
      throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
    Context context = activity;
    PackageManager packages = context.getPackageManager();
    int flags = Build.VERSION.SDK_INT >= 28
      ? PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_SIGNATURES
      : PackageManager.GET_SIGNATURES;
    PackageInfo downloaded = packages.getPackageArchiveInfo(file.getAbsolutePath(), flags);
    PackageInfo installed = packages.getPackageInfo(context.getPackageName(), flags);
    long version;
    if (downloaded == null) throw new UpdateException("unreadable");
    else if (!context.getPackageName().equals(downloaded.packageName))
      throw new UpdateException("package");
    else if (!info.versionName.equals(downloaded.versionName))
      throw new UpdateException("version");
    else if (Build.VERSION.SDK_INT >= 28) version = downloaded.getLongVersionCode();
    else version = downloaded.versionCode;
    // The APK must carry exactly the release's version code and must not be older than the
    // installed one; with installed 40, release 41 and APK 41 it passes, while release 40 and APK
    // 40 give "already-installed".
    if (version != info.versionCode || version < getInstalledVersionCode())
      throw new UpdateException("version");
    else if (version == getInstalledVersionCode())
      throw new UpdateException("already-installed");
    else if (!getSignatures(downloaded).equals(getSignatures(installed)))
      throw new UpdateException("signature");
  }

  public final boolean canShowDialog() {
    Activity current = activity;
    return !closed && !current.isFinishing() && !current.isDestroyed();
  }

  @Override
  public final void close() {
    // closed is set first so that canShowDialog is already false while teardown runs.
    closed = true;
    dismissDialog();
    // shutdownNow interrupts a running task; the read loops and TimeoutInputStream check the
    // interrupt flag.
    executor.shutdownNow();
  }

  public final void checkForUpdates(boolean manual) {
    if (!closed && !busy) {
      // A ready release wins, then a pending one for automatic calls; a manual call otherwise
      // always starts a check, while an automatic one starts only the first time.
      if (readyInfo != null) {
        showReadyDialog();
      } else if (!manual && pendingInfo != null) {
        showAvailableDialog();
      } else if (manual || !checkStarted) {
        checkStarted = true;
        busy = true;
        // The manual flag is passed on as force.
        executor.execute(new UpdateCheckTask(this, manual, 0));
      }
    }
  }

  public final void dismissDialog() {
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
  }

  public final void startDownload() {
    if (canShowDialog()) {
      UpdateRelease current = readyInfo;
      // busy blocks a second install check while one is still queued or running.
      if (current != null && !busy) {
        busy = true;
        executor.execute(new UpdateInstallTask(this, current, 0));
      }
    }
  }

  public final int getInstalledVersionCode()
      throws PackageManager.NameNotFoundException {
    Context context = activity;
    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    return (int) (Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode);
  }

  public final void showMessage(String text) {
    if (canShowDialog()) {
      dismissDialog();
      DialogBuilder builder = new DialogBuilder(activity);
      builder.title = "Aggiornamenti ObbeMex";
      builder.message = text;
      // A null listener lets OK just close the message.
      builder.setPositiveButton("OK", null);
      dialog = builder.show();
    }
  }

  public final void showReadyDialog() {
    Activity current = activity;
    boolean ready1 = current.hasWindowFocus(), ready2;
    if (ready1) ready2 = true;
    else {
      Dialog activeDialog = dialog;
      ready2 = activeDialog != null && activeDialog.getWindow() != null
        && activeDialog.getWindow().getDecorView().hasWindowFocus();
    }
    ready1 = canShowDialog();
    if (ready1 && ready2) {
      UpdateRelease release = readyInfo;
      if (release != null) {
        dismissDialog();
        DialogBuilder dlg = new DialogBuilder(current);
        dlg.title = "Aggiornamento pronto";
        dlg.message = "ObbeMex " + release.versionName
           + " è pronto. Conferma l’installazione per completare l’aggiornamento.";
        dlg.focusPositive = true;
        dlg.setPositiveButton("Installa", new UpdateDialogClickListener(this, 0));
        dlg.negativeText = "Più tardi";
        dlg.negativeListener = null;
        dialog = dlg.show();
      }
    }
  }

  public final void showAvailableDialog() {
    if (canShowDialog()) {
      MainActivity current = activity;
      // Only activity focus counts here, unlike showReadyDialog, which also accepts focus on the
      // open dialog.
      if (current.hasWindowFocus()) {
        UpdateRelease release = pendingInfo;
        if (release != null) {
          // pendingInfo is cleared before the dialog is shown, so each release is offered once;
          // later automatic calls then skip this dialog.
          pendingInfo = null;
          dismissDialog();
          DialogBuilder dlg = new DialogBuilder(current);
          dlg.title = "Aggiornamento disponibile";
          dlg.message = "È disponibile ObbeMex " + release.versionName + 
              ". Puoi scaricarlo e aggiornare l’app mantenendo i tuoi dati.";
          dlg.focusPositive = true;
          dlg.setPositiveButton("Scarica e installa", new DialogClickHandler2(6, this, release));
          dlg.negativeText = "Più tardi";
          dlg.negativeListener = null;
          dialog = dlg.show();
        }
      }
    }
  }
}
