/*
 * Drives MainActivity, the hub, under Robolectric against the local servers and the Firestore
 * instance held by AccountManager. Views are pressed by text or by tags such as "nav:Film",
 * "source:<url>" and "video:<url>". openSignedInHub is the usual start: it starts the servers,
 * stores the config, signs in, builds the hub with window focus, waits for the catalog and then
 * dismisses the intro. The static helpers waitFor, waitForDialog, waitForTag, answerInput and
 * assertPlays all poll through BootstrapActivityTest.waitUntil, so each wait is bounded by about
 * 10 s and fails with an assertion naming what was expected; other test classes in the package
 * reuse several of them. Tests that rely on per-process listeners first stop any left in static
 * fields by an earlier test.
 */
package it.obbemex.tv;

import static it.obbemex.tv.BootstrapActivityTest.nextStarted;
import static it.obbemex.tv.BootstrapActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountManager;
import app.auth.AuthSession;
import app.model.MediaItem;
import app.proxy.StreamParser;
import app.util2.AppUtils;
import app.update.UpdateInstallTask;
import app.update.UpdateRelease;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The sign-in gate: with no account the hub hands over to the sign-in screen and closes. */
    @Test
    public void withoutAnAccountTheHubOpensSignIn() {
        // Neither storeConfig nor signIn runs here, so there is no account.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("section", "Home")).setup().get();
        // Read with no idling, so the hand-over to sign-in happens during setup itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The intro's animation ends it by itself, and the next start skips it. */
    @Test
    public void introEndsByItselfAndIsNotShownAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignInActivityTest.storeConfig(context);
        SignInActivityTest.signIn(context);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Five seconds of looper clock let the intro animation run out on its own; idleFor moves
        // the clock, idle alone would not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(first.overlay);
        // A second hub built in the same application has no overlay right after setup, so the
        // intro's end was remembered.
        assertNull(Robolectric.buildActivity(MainActivity.class).setup().get().overlay);
    }

    /** With an account, the "section" extra opens Settings, and a toggle there flips and stores its preference. */
    @Test
    public void settingsSectionOpensAndItsToggleIsStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignInActivityTest.storeConfig(context);
        SignInActivityTest.signIn(context);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("section", "Impostazioni")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Impostazioni", activity.currentPage);
        // The toggle's label contains its state ("sì"), so the same view is found again by its new
        // text after the click.
        View toggle = BootstrapActivityTest.find(activity.content, "Suono dell'intro: s\u00ec");
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BootstrapActivityTest.find(activity.content, "Suono dell'intro: no") != null);
        // The default passed is true, so reading false proves a stored value rather than a missing
        // key.
        assertEquals(false, context.getSharedPreferences("obbemex_ui", Context.MODE_PRIVATE).getBoolean("intro_sound", true));
    }

    /** Opens Settings and presses "Cerca aggiornamenti" once the automatic check of the start has ended. */
    static MainActivity checkForUpdates() throws Exception {
        MainActivity activity = openSignedInHub();
        // navigate is called directly, without pressing the navigation bar.
        activity.navigate("Impostazioni");
        // The automatic check of the start runs first; busy turns a second one away until it ends.
        waitUntil(() -> !activity.sessionStore.busy);
        BootstrapActivityTest.find(activity.content, "Cerca aggiornamenti").performClick();
        // The second wait covers the manual check started by the click.
        waitUntil(() -> !activity.sessionStore.busy);
        return activity;
    }

    /** With the feed's release already installed, a manual check says there is no update. */
    @Test
    public void manualUpdateCheckWithNoNewerReleaseSaysSo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Raising the installed version code to 2 is what turns the same feed into "no update";
        // the next test keeps the default code and is offered the release.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).setLongVersionCode(2);
        checkForUpdates();
        waitForDialog("Non ci sono aggiornamenti disponibili.");
    }

    /**
     * A newer release in the feed is offered; its download passes the size and SHA-256 checks and then meets the package
     * check, which this host cannot read the package for, so the app refuses it and keeps no file.
     */
    @Test
    public void newerReleaseIsOfferedAndItsDownloadIsVerified() throws Exception {
        MainActivity activity = checkForUpdates();
        waitForDialog("\u00c8 disponibile ObbeMex 1.1. Puoi scaricarlo e aggiornare l\u2019app mantenendo i tuoi dati.");
        waitForDialog("Scarica e installa").performClick();
        waitForDialog("Il dispositivo non riesce a leggere l\u2019APK scaricato. Riprova il download. L\u2019app attuale \u00e8 stata conservata.");
        // Neither the partial file nor a completed APK is kept after the refusal.
        File updates = new File(activity.getFilesDir(), "updates");
        assertFalse(new File(updates, "pending.part").exists());
        assertFalse(new File(updates, "pending.apk").exists());
    }

    /** A download whose SHA-256 differs from the feed's is refused, and its partial file removed. */
    @Test
    public void downloadWithAnotherChecksumIsRefused() throws Exception {
        MainActivity activity = openSignedInHub();
        // The feed is read from the served file on disk, so the release matches what the server
        // offers in everything except the hash.
        JSONObject feed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/servers/www/updates.example/updates/stable.json")), "UTF-8"));
        // The replacement hash is 64 hex characters, a well-formed SHA-256, so the refusal must
        // come from comparing it with the download, not from its format.
        UpdateRelease release = new UpdateRelease(feed.getJSONObject("release").put("sha256", "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef"));
        // The task runs on its own thread and is joined, so the download has finished before the
        // dialog is awaited; waitForDialog then drains the main looper, where the dialog is shown.
        Thread download = new Thread(new UpdateInstallTask(activity.sessionStore, release, 1));
        download.start();
        download.join();
        waitForDialog("Il download \u00e8 incompleto o non corrisponde al file pubblicato. Riprova a scaricare l\u2019aggiornamento. L\u2019app attuale \u00e8 stata conservata.");
        assertFalse(new File(activity.getFilesDir(), "updates/pending.part").exists());
    }

    /** Signs in and opens the hub with window focus, once its catalog snapshot has come from the served backend. */
    static MainActivity openSignedInHub() throws Exception {
        // Every test that calls this gets the servers started, even if a previous test stopped
        // them.
        servers.StandInServers.start();
        Context context = RuntimeEnvironment.getApplication();
        SignInActivityTest.storeConfig(context);
        SignInActivityTest.signIn(context);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("section", "Home")).setup().windowFocusChanged(true).get();
        // The condition reads loading and catalogConfig on the test thread between drains of the
        // main looper; the wait ends once both settle.
        waitUntil(() -> !activity.loading && activity.catalogConfig.isReady());
        // The intro is dismissed so that its overlay does not cover the content the tests search.
        activity.dismissIntro();
        return activity;
    }

    /** Waits up to 10 s for a view showing the text. */
    static View waitFor(View root, String text) throws Exception {
        // The wait proves a match exists; the second find then returns it.
        assertTrue("shows " + text, waitUntil(() -> BootstrapActivityTest.find(root, text) != null));
        return BootstrapActivityTest.find(root, text);
    }

    /** Waits up to 10 s for the latest dialog to show the text. */
    static View waitForDialog(String text) throws Exception {
        View[] view = new View[1];
        // Only the latest dialog is searched; an older dialog still showing is not. The assignment
        // inside the condition keeps the view that was found.
        assertTrue("dialog shows " + text, waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && (view[0] = BootstrapActivityTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) != null));
        return view[0];
    }

    /** Types the value into the latest input dialog and confirms it. */
    static void answerInput(String value) throws Exception {
        View ok = waitForDialog("OK");
        ((EditText) BootstrapActivityTest.first(ok.getRootView(), EditText.class)).setText(value);
        ok.performClick();
    }

    static View waitForTag(View root, String tag) throws Exception {
        assertTrue("shows " + tag, waitUntil(() -> root.findViewWithTag(tag) != null));
        return root.findViewWithTag(tag);
    }

    /** A source list URL loads its channels; a channel's catalog lists its videos, and choosing one starts the player on it. */
    @Test
    public void sourceListLoadsChannelsWhoseVideosPlay() throws Exception {
        MainActivity activity = openSignedInHub();
        View root = activity.getWindow().getDecorView();
        root.findViewWithTag("nav:Canali").performClick();
        waitFor(activity.content, "Lista fonti").performClick();
        answerInput("https://fonti.localhost/lista.txt");
        // One source tag from the list appearing shows the list has loaded; a different source
        // from the same list is then opened.
        waitForTag(root, "source:https://fonti.localhost/canali/archivio.json");
        root.findViewWithTag("source:https://fonti.localhost/canali/film.m3u").performClick();
        // Opening a source asks for confirmation; "Apri" gives it.
        waitForDialog("Apri").performClick();
        waitFor(activity.content, "Il faro di vetro");
        root.findViewWithTag("video:https://fonti.localhost/streams/lago/master.m3u8").performClick();
        assertPlays(activity, "https://fonti.localhost/streams/lago/master.m3u8");
    }

    /** Adds the stand-in site as a source and shows the Film page. */
    static View addSiteThenOpenFilms(MainActivity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.findViewWithTag("nav:Canali").performClick();
        waitFor(activity.content, "Aggiungi fonte").performClick();
        answerInput("https://fonti.localhost/sito/index.html");
        answerInput("Sito di prova");
        waitFor(activity.content, "Il faro di vetro");
        root.findViewWithTag("nav:Film").performClick();
        return root;
    }

    /** Chooses the site's page among the sources found; its resolved stream starts in the player. */
    static void playFoundSource(MainActivity activity) throws Exception {
        // The result label joins host and title with a middle dot.
        waitForDialog("fonti.localhost \u00b7 La voce del lago").performClick();
        // The played URL is on another domain than the source page, so the page was resolved to
        // its stream before playback.
        assertPlays(activity, "https://cdn.fonti.example/streams/lago/master.m3u8");
    }

    static void assertPlays(MainActivity activity, String url) throws Exception {
        Intent play = nextStarted(activity);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The "video" extra is an item's JSON, and its "url" field is the stream being played.
        assertEquals(url, new JSONObject(play.getStringExtra("video")).getString("url"));
    }

    /** "Aggiorna lista" reads the default source list of a new user and loads its channels. */
    @Test
    public void refreshedDefaultListLoadsItsChannels() throws Exception {
        MainActivity activity = openSignedInHub();
        View root = activity.getWindow().getDecorView();
        root.findViewWithTag("nav:Canali").performClick();
        waitFor(activity.content, "Aggiorna lista").performClick();
        // String.valueOf turns a missing toast into "null" instead of a NullPointerException; only
        // the start of the message is matched.
        assertTrue(waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Lista aggiornata")));
        waitForTag(root, "source:https://fonti.localhost/canali/film.m3u");
        waitForTag(root, "source:https://fonti.localhost/sito/index.html");
    }

    /** "Guarda" searches the user's sources for the title; choosing a result resolves its page and plays its stream. */
    @Test
    public void watchFindsTheTitleInASourceAndPlaysIt() throws Exception {
        MainActivity activity = openSignedInHub();
        // The card is tagged with the catalog URL of film 117, which the added site also offers.
        waitForTag(addSiteThenOpenFilms(activity), "video:https://www.themoviedb.org/movie/117").performClick();
        waitFor(activity.content, "Guarda").performClick();
        playFoundSource(activity);
    }

    /** A catalog card's "Riproduci" opens the title and looks for it in the user's sources, as "Guarda" does. */
    @Test
    public void catalogTitlePlaysFromTheUsersSources() throws Exception {
        MainActivity activity = openSignedInHub();
        // A long click opens the card's menu instead of the detail.
        waitForTag(addSiteThenOpenFilms(activity), "video:https://www.themoviedb.org/movie/117").performLongClick();
        waitForDialog("Riproduci").performClick();
        waitFor(activity.content, "Guarda");
        playFoundSource(activity);
    }

    /** "Apri pagina" with a link that has no catalog identity resolves the page to its player and plays its stream. */
    @Test
    public void openedPageLinkPlaysTheStreamItNames() throws Exception {
        MainActivity activity = openSignedInHub();
        activity.getWindow().getDecorView().findViewWithTag("nav:Canali").performClick();
        waitFor(activity.content, "Apri pagina").performClick();
        // This URL is on the site added in other tests, but here it is opened directly, with no
        // catalog title to start from.
        answerInput("https://fonti.localhost/sito/117-la-voce-del-lago.html");
        assertPlays(activity, "https://cdn.fonti.example/streams/lago/master.m3u8");
    }

    /** "Aggiungi fonte" loads a source's catalog under the name given; one whose catalog cannot be read is reported and not added. */
    @Test
    public void addedSourceLoadsUnderItsNameUnlessItFails() throws Exception {
        MainActivity activity = openSignedInHub();
        View root = activity.getWindow().getDecorView();
        root.findViewWithTag("nav:Canali").performClick();
        waitFor(activity.content, "Aggiungi fonte").performClick();
        answerInput("https://fonti.localhost/canali/archivio.json");
        answerInput("Archivio di prova");
        // A title from that catalog appearing shows the source loaded under the given name.
        waitFor(activity.content, "Stazione Polare 1x1");

        root.findViewWithTag("nav:Canali").performClick();
        waitFor(activity.content, "Archivio di prova");
        waitFor(activity.content, "Aggiungi fonte").performClick();
        answerInput("https://fonti.localhost/canali/assente.m3u");
        answerInput("Fonte rotta");
        // The whole toast text must match, including the HTTP status.
        assertTrue(waitUntil(() -> "La fonte risponde HTTP 404".equals(ShadowToast.getTextOfLatestToast())));
        root.findViewWithTag("nav:Canali").performClick();
        // Reopening "Canali" rebuilds the list, and the failed source has no tag in it.
        assertNull(root.findViewWithTag("source:https://fonti.localhost/canali/assente.m3u"));
    }

    /** A card's menu marks the title watched, and the personal "Visti" tab lists it. */
    @Test
    public void itemMenuMarksWatchedAndTheWatchedTabListsIt() throws Exception {
        MainActivity activity = openSignedInHub();
        View root = activity.getWindow().getDecorView();
        root.findViewWithTag("nav:Home").performClick();
        waitForTag(root, "video:https://www.themoviedb.org/movie/102").performLongClick();
        waitForDialog("Altre azioni").performClick();
        waitForDialog("Segna come visto").performClick();
        root.findViewWithTag("nav:Preferiti").performClick();
        // The title is not on the default favourites tab; it shows only after switching to
        // "Visti".
        assertNull(BootstrapActivityTest.find(activity.content, "Nebbia su Ponte Alto"));
        waitFor(activity.content, "Visti").performClick();
        waitFor(activity.content, "Nebbia su Ponte Alto");
    }

    /** A channel's direct video is downloaded through the system's download manager and listed in the Download tab. */
    @Test
    public void directVideoDownloadIsListed() throws Exception {
        MainActivity activity = openSignedInHub();
        View root = activity.getWindow().getDecorView();
        root.findViewWithTag("nav:Canali").performClick();
        waitFor(activity.content, "Aggiungi fonte").performClick();
        answerInput("https://fonti.localhost/canali/film.m3u");
        answerInput("Film di prova");
        waitForTag(root, "video:https://fonti.localhost/streams/faro.m3u8").performLongClick();
        waitForDialog("Altre azioni").performClick();
        waitForDialog("Scarica").performClick();
        // Read with no wait, so the toast must be shown synchronously by the click.
        assertEquals("Download avviato", ShadowToast.getTextOfLatestToast());
        root.findViewWithTag("nav:Preferiti").performClick();
        waitFor(activity.content, "Download").performClick();
        // The list entry shows the title with its download state after a middle dot.
        waitFor(activity.content, "Il faro di vetro \u00b7 in corso");
    }

    /** "Cancella cronologia" empties "Continua a guardare" once confirmed; Back on Home asks before "Esci" closes the hub. */
    @Test
    public void clearHistoryThenExit() throws Exception {
        MainActivity activity = openSignedInHub();
        // Worked numbers: 120000 of 300000 ms is 2 of 5 minutes, far from the last twentieth, so
        // the item is unfinished and belongs under "Continua a guardare".
        activity.library.saveDuration(new MediaItem("Visto ieri", "https://fonti.localhost/streams/faro.m3u8", "Film"), 120_000L, 300_000L);
        activity.navigate("Home");
        waitFor(activity.content, "Continua a guardare");
        activity.navigate("Impostazioni");
        waitFor(activity.content, "Cancella cronologia").performClick();
        waitForDialog("Cancella").performClick();
        activity.navigate("Home");
        // Checked right after navigate with no wait, so clearing and rebuilding Home must already
        // be done.
        assertNull(BootstrapActivityTest.find(activity.content, "Continua a guardare"));
        // Back on Home does not close the hub at once; it shows the exit dialog.
        activity.onBackPressed();
        waitForDialog("Esci").performClick();
        assertTrue(activity.isFinishing());
    }

    /** "Salva backup" writes the account's data to the chosen document; after a change "Ripristina backup" brings it back. */
    @Test
    public void backupThenRestoreRoundTrips() throws Exception {
        MainActivity activity = openSignedInHub();
        MediaItem film = new MediaItem("Film salvato", "https://fonti.localhost/streams/faro.m3u8", "Film");
        // A favourite is added through the library directly, so the backup has something to carry.
        activity.library.updateList("favorites", film, true);
        Uri document = Uri.fromFile(new File(activity.getFilesDir(), "obbemex-backup.json"));
        activity.navigate("Impostazioni");
        waitFor(activity.content, "Salva backup").performClick();
        // The document picker never runs: its request is taken from the shadow, and receiveResult
        // answers it with a file in the app's own storage.
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, new Intent().setData(document));
        // Read right after the result, with no wait, so the backup is written synchronously.
        assertEquals("Backup salvato", ShadowToast.getTextOfLatestToast());

        // Removing the favourite gives the restore something to bring back.
        activity.library.updateList("favorites", film, false);
        waitFor(activity.content, "Ripristina backup").performClick();
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, new Intent().setData(document));
        // Restoring replaces the current data only after this confirmation.
        waitForDialog("Ripristina").performClick();
        activity.navigate("Preferiti");
        waitFor(activity.content, "Film salvato");
    }

    /** Home shows the hero and the rows of the snapshot that the signed-in user's token fetched. */
    @Test
    public void homeShowsTheCatalogRows() throws Exception {
        MainActivity activity = openSignedInHub();
        View root = activity.getWindow().getDecorView();
        root.findViewWithTag("nav:Home").performClick();
        waitFor(activity.content, "Film popolari");
        waitFor(activity.content, "Serie popolari");
        View hero = root.findViewWithTag("home:hero");
        assertTrue(BootstrapActivityTest.find(hero, "Il faro di vetro") != null);
    }

    /** Film: "Vedi tutto" pages through every film, and a genre filter narrows the row to that genre. */
    @Test
    public void filmListPagesAndFiltersByGenre() throws Exception {
        MainActivity activity = openSignedInHub();
        View root = activity.getWindow().getDecorView();
        root.findViewWithTag("nav:Film").performClick();
        waitFor(activity.content, "Vedi tutto").performClick();
        // The list replaces the page, whose rows hold other films.
        waitFor(activity.content, "\u2039 Indietro");
        waitFor(activity.content, "Ore piccole");
        // This film sits past the first page of the list and appears only after "Carica altri".
        assertNull(BootstrapActivityTest.find(activity.content, "Oltre la diga"));
        waitFor(activity.content, "Carica altri").performClick();
        waitFor(activity.content, "Oltre la diga");

        activity.onBackPressed();
        waitFor(activity.content, "Genere: Tutti").performClick();
        waitForDialog("Dramma").performClick();
        waitFor(activity.content, "Genere: Dramma");
        waitFor(activity.content, "L'ultimo treno per Orvieto");
        // A film of another genre is gone from the filtered row.
        assertNull(BootstrapActivityTest.find(activity.content, "Il faro di vetro"));
    }

    /** Search sends the typed words to the catalog and shows the titles that match them; blank words search nothing. */
    @Test
    public void searchShowsMatchingTitles() throws Exception {
        MainActivity activity = openSignedInHub();
        activity.getWindow().getDecorView().findViewWithTag("nav:Cerca").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Blank words start no search.
        activity.searchView.field.setText("   ");
        activity.searchView.field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(activity.content, "Scrivi un titolo e premi invio.");
        activity.searchView.field.setText("lago");
        activity.searchView.field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(activity.content, "La voce del lago");
        // A title that does not match the words is absent from the results.
        assertNull(BootstrapActivityTest.find(activity.content, "Il faro di vetro"));
    }

    /** A series' detail offers its seasons; choosing one lists its episodes. */
    @Test
    public void seriesDetailListsTheEpisodesOfAChosenSeason() throws Exception {
        MainActivity activity = openSignedInHub();
        View root = activity.getWindow().getDecorView();
        root.findViewWithTag("nav:Serie").performClick();
        waitFor(activity.content, "Stazione Polare");
        root.findViewWithTag("video:https://www.themoviedb.org/tv/202").performClick();
        waitFor(activity.content, "Stazione Polare: una serie inventata per il catalogo di prova.");
        waitFor(activity.content, "Stagioni").performClick();
        waitForDialog("Stagione 1").performClick();
        // Episode labels read "series · season×episode · name", here season 1, episode 4.
        waitFor(activity.content, "Stazione Polare \u00b7 1\u00d74 \u00b7 Episodio 4");
    }

    /** The phone's "open title" command is claimed; one for another uid is ignored, one for this user opens the title's detail. */
    @Test
    public void remoteOpenTitleCommandOpensTheDetailOnlyForThisUser() throws Exception {
        // The command listener is per process; one left by an earlier test's application is stopped.
        if (AuthSession.instance != null) AuthSession.instance.stop();
        MainActivity activity = openSignedInHub();
        Context context = RuntimeEnvironment.getApplication();
        // Commands live under users/uid-1/commands; uid-1 is the uid this test treats as the
        // signed-in user.
        CollectionReference commands = AccountManager.getInstance(context).firestore
                .collection("users").document("uid-1").collection("commands");
        Map<String, Object> command = new HashMap<>();
        command.put("status", "pending");
        command.put("uid", "uid-9");
        command.put("type", "movie");
        command.put("tmdbId", 117L);
        // The command sits under this user's path but names another uid in its body.
        commands.document("for-another-user").set(command);
        shadowOf(Looper.getMainLooper()).idle();
        // The command is marked claimed even though nothing opens, which shows the listener read
        // it and still checked the uid.
        assertEquals("claimed", commands.document("for-another-user").get().getResult().getString("status"));
        // The listener starts activities from the application, so its shadow is where they appear.
        assertNull(shadowOf((Application) context).getNextStartedActivity());

        command.put("uid", "uid-1");
        commands.document("for-this-user").set(command);
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf((Application) context).getNextStartedActivity();
        // The command's tmdbId arrives as the long extra "remoteId".
        assertEquals(117L, open.getLongExtra("remoteId", 0L));
        // The intent is handed to the running hub through handleIntent instead of starting a new
        // activity.
        activity.handleIntent(open);
        waitFor(activity.content, "La voce del lago: una storia inventata per il catalogo di prova.");
    }

    /** A favourite added on the TV goes up as its record on "Sincronizza ora"; a favourite record written in the cloud comes down into the favourites. */
    @Test
    public void favouritesGoUpAsRecordsAndComeDownFromTheCloud() throws Exception {
        // The sync is per process; one left by an earlier test's application is stopped.
        if (AccountManager.sync != null) AccountManager.sync.stop();
        MainActivity activity = openSignedInHub();
        View root = activity.getWindow().getDecorView();
        root.findViewWithTag("nav:Film").performClick();
        waitFor(activity.content, "La voce del lago");
        root.findViewWithTag("video:https://www.themoviedb.org/movie/117").performClick();
        waitFor(activity.content, "Aggiungi ai preferiti").performClick();
        Context context = RuntimeEnvironment.getApplication();
        // A separate AccountActivity in the same application shares the AccountManager, so its
        // "Sincronizza ora" pushes the favourite just added on the hub.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        BootstrapActivityTest.find(account.findViewById(android.R.id.content), "Sincronizza ora").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CollectionReference records = AccountManager.getInstance(context).firestore
                .collection("users").document("uid-1").collection("records");
        // The record's document id is the SHA-256 hex of the kind and the URL, so the test can
        // compute where the upload went.
        DocumentSnapshot up = records.document(AppUtils.computeSha256Hex("favorite", "https://www.themoviedb.org/movie/117")).get().getResult();
        assertEquals("favorite", up.getString("kind"));
        assertTrue(up.getString("payload").contains("La voce del lago"));

        MediaItem other = new MediaItem("Scelto sul telefono", "https://www.themoviedb.org/movie/101", "Azione", "", "page", "");
        Map<String, Object> down = new HashMap<>();
        down.put("kind", "favorite");
        // The payload is a JSON string whose "video" key holds the item's JSON.
        down.put("payload", new JSONObject().put("video", StreamParser.toJson(other)).toString());
        down.put("deleted", false);
        // The record is written under the id computed the same way as on upload, as if another
        // device had sent it.
        records.document(AppUtils.computeSha256Hex("favorite", other.url)).set(down);
        // One drain lets the records listener apply the new record.
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewWithTag("nav:Preferiti").performClick();
        waitFor(activity.content, "Scelto sul telefono");
        // Both favourites are listed, so the record coming down was added to the existing ones
        // rather than replacing them.
        waitFor(activity.content, "La voce del lago");
    }
}
