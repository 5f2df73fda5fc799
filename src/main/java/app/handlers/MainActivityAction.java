/*
 * Runs one main-screen command, picked by the action index given at construction, against the same
 * MainActivity. The commands cover navigation and rendering, URL input dialogs, system document
 * pickers, catalogue refresh, update checks, sample playback, and searches for films or series.
 * Any index not matched, from 25 up, opens the clear dialog. Picker commands pass request codes 10
 * to 13, which come back with the result, and each shows a message instead when no app can handle
 * the intent.
 */
package app.handlers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import app.player.DialogBuilder;
import app.model.MediaItem;
import app.proxy.RequestLog;

import it.obbemex.tv.MainActivity;
import it.obbemex.tv.RemoteActivity;

import java.io.File;

/** Main screen actions, selected by index. */
public final class MainActivityAction implements Runnable {
    public final MainActivity activity;
    public final int action;
    public MainActivityAction(MainActivity activity, int action) { this.activity = activity; this.action = action; }
    @Override
    public final void run() {
            switch (action) {
            case 0: {
                activity.startActivity(new Intent(activity, RemoteActivity.class));
                return;
            }
            case 1: {
                activity.goBack();
                return;
            }
            case 2: {
                activity.navigate("Account");
                return;
            }
            case 3: {
                activity.dismissIntro();
                return;
            }
            case 4: {
                // This check is skipped when no session store exists. Passing false here versus
                // true at index 15 is the only difference between the two update checks.
                if (activity.sessionStore != null) activity.sessionStore.checkForUpdates(false);
                return;
            }
            case 5: {
                // Each input dialog passes a MainUrlInputHandler, and that handler's own index (3
                // here, then 2, 0 and 1 below) picks what is done with the entered text.
                activity.showInput("Apri video", "https://…", "",
                        new MainUrlInputHandler(activity, 3));
                return;
            }
            case 6: {
                activity.showInput("Apri pagina / catalogo",
                        "https://…",
                        "", new MainUrlInputHandler(activity, 2));
                return;
            }
            case 7: {
                String sourceId = activity.library.getSourceListUrl();
                // The navigation version current at launch is handed to the task together with the
                // source list URL.
                final int requestToken = activity.navVersion;
                // On success, the notice says the list was updated and the existing sources were
                // kept.
                activity.runTask(new MultiActionTask(activity, sourceId, requestToken, 0),
                        "Lista aggiornata. Apri un canale per leggerne il catalogo. Le fonti già presenti sono state conservate.", null);
                return;
            }
            case 8: {
                activity.showInput("Aggiungi fonte",
                        "Indirizzo del catalogo o del sito", "", new MainUrlInputHandler(activity, 0));
                return;
            }
            case 9: {
                // A folder pick asks for persistable read permission, so the granted access can be
                // kept by the app.
                Intent request = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                try { activity.startActivityForResult(request, 13); }
                catch (ActivityNotFoundException error) {
                    activity.showMessage(
                            "Su questa Fire TV non è disponibile un selettore file. Installa un gestore file compatibile, oppure usa una fonte web.");
                }
                return;
            }
            case 10: {
                // Only openable video files are offered, and request code 12 comes back with the
                // chosen video.
                Intent request = new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("video/*")
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                try { activity.startActivityForResult(request, 12); }
                catch (ActivityNotFoundException error) {
                    activity.showMessage(
                            "Su questa Fire TV non è disponibile un selettore file. Installa un gestore file compatibile, oppure usa una fonte web.");
                }
                return;
            }
            case 11: {
                // Shows a two-row list (films, series) whose choice goes to MainDialogListener
                // index 2. The close button has no listener of its own.
                DialogBuilder builder = new DialogBuilder(activity);
                builder.title = "Esplora le piattaforme";
                builder.items = new String[] { "Film", "Serie" };
                builder.itemListener = new MainDialogListener(activity, 2);
                builder.negativeText = "Chiudi";
                builder.negativeListener = null;
                builder.show();
                return;
            }
            case 12: {
                // Clearing both the selected item and its detail before rendering leaves the
                // detail view.
                activity.selectedItem = null;
                activity.detailJson = null;
                activity.render();
                return;
            }
            case 13: {
                activity.personalTab = "Download";
                activity.render();
                return;
            }
            case 14: {
                // With an API base, the catalogue reloads at once. Otherwise the load revision is
                // bumped, the cached token file in the app's files directory is deleted, and the
                // base is checked again: it refreshes only if the base is now present, and shows a
                // notice if not.
                if (activity.catalogConfig.hasApiBase()) activity.refresh(true);
                else {
                    activity.loadRevision++;
                    new File(((Context) activity.catalogConfig.context).getFilesDir(), "tmdb-token.txt").delete();
                    if (!activity.catalogConfig.hasApiBase()) activity.showMessage("La configurazione del catalogo non è disponibile in questa versione.");
                    else activity.refresh(true);
                }
                return;
            }
            case 15: {
                activity.sessionStore.checkForUpdates(true);
                return;
            }
            case 16: {
                // Shows the collected request log in a message dialog.
                activity.showMessage(RequestLog.getRequestLog());
                return;
            }
            case 17: {
                // Opens a fixed sample clip labelled as a demo.
                activity.openDefault(new MediaItem("Big Buck Bunny · demo",
                        "https://storage.googleapis.com/exoplayer-test-media-0/BigBuckBunny_320x180.mp4",
                        "Demo"), false);
                return;
            }
            case 18: {
                // The address field starts filled with the current source list URL so it can be
                // edited.
                activity.showInput("Lista canali", "Indirizzo della lista",
                        activity.library.getSourceListUrl(), new MainUrlInputHandler(activity, 1));
                return;
            }
            case 19: {
                // Creates a new JSON file and suggests obbemex-backup.json as its name.
                Intent request = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                        .addCategory(Intent.CATEGORY_OPENABLE).setType("application/json")
                        .putExtra(Intent.EXTRA_TITLE, "obbemex-backup.json");
                try { activity.startActivityForResult(request, 10); }
                catch (ActivityNotFoundException error) {
                    activity.showMessage(
                            "Su questa Fire TV non è disponibile un selettore file. Installa un gestore file compatibile, oppure usa una fonte web.");
                }
                return;
            }
            case 20: {
                Intent request = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                        .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
                try { activity.startActivityForResult(request, 11); }
                catch (ActivityNotFoundException error) {
                    activity.showMessage(
                            "Su questa Fire TV non è disponibile un selettore file. Installa un gestore file compatibile, oppure usa una fonte web.");
                }
                return;
            }
            case 21: {
                activity.render();
                return;
            }
            case 22: {
                activity.loadMore(false);
                return;
            }
            case 23: {
                // Both search cases build the same request from the current search query,
                // differing only in media type (movie or tv) and title prefix.
                ContentRequest movies = new ContentRequest("movie", "Film: " + activity.searchQuery, 0, 0,
                        activity.searchQuery);
                activity.openEpisodes(movies, true);
                return;
            }
            case 24: {
                ContentRequest series = new ContentRequest("tv", "Serie: " + activity.searchQuery, 0, 0,
                        activity.searchQuery);
                activity.openEpisodes(series, true);
                return;
            }
            default: {
                // Every index not matched above ends here.
                MainActivity.showClearDialog(activity);
                return;
            }
        }
    }
}
