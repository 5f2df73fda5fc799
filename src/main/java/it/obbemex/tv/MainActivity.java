/*
 * Builds and redraws the main screen from a few navigation fields: currentPage picks the page,
 * catalogSection a paged list and selectedItem a title's detail. render draws the first of detail,
 * list or page that is set, after clearing everything. Each navigation step bumps navVersion, and
 * background loads are handed navVersion and loadRevision as they stand when started. Work runs on
 * separate threads through runTask or catalog threads, and rows waiting for the same catalog key
 * share one fetch through pendingRows. Opening an item picks the detail screen, a search through
 * the user's sources or one of four player screens from the item's URL and identity.
 */
package it.obbemex.tv;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.account.AccountManager;
import app.handlers.ActivityUpdateTask;
import app.handlers.BackupClickListener;
import app.handlers.CardFocusListener;
import app.handlers.ChannelClickListener;
import app.handlers.ClickDispatcher;
import app.handlers.CommandRunnable;
import app.handlers.ConfirmClickListener;
import app.handlers.ContentFetchTask;
import app.handlers.ContentLoadTask;
import app.handlers.ContentRequest;
import app.handlers.DetailLoadTask;
import app.handlers.EntryLongClickListener;
import app.handlers.EpisodeQueues;
import app.handlers.FilmClickListener;
import app.handlers.FilterDialogTask;
import app.handlers.ItemActionClickListener;
import app.handlers.LoadJsonRunnable;
import app.handlers.MainActivityAction;
import app.handlers.MainDialogListener;
import app.handlers.MainDownloadDialog;
import app.handlers.MainPreferenceToggle;
import app.handlers.MainScrollListener;
import app.handlers.MenuKeyListener;
import app.handlers.MultiActionTask;
import app.handlers.NavKeyListener;
import app.handlers.PageState;
import app.handlers.PeriodicTask;
import app.handlers.RemoteConfigLoader;
import app.handlers.SearchResultClickListener;
import app.handlers.SearchTask;
import app.handlers.SourceLookupTask;
import app.handlers.SourceSearchTask;
import app.handlers.StringCallback;
import app.handlers.ThrowingRunnable;
import app.handlers.TmdbDetailLoader;
import app.handlers.ValueConsumer;
import app.handlers.ViewRenderTask;
import app.model.EpisodeMeta;
import app.model.MediaItem;
import app.player.ArtworkLoader;
import app.player.DialogBuilder;
import app.player.FadingHorizontalScrollView;
import app.player.FadingVerticalScrollView;
import app.player.IntroView;
import app.player.MediaCardView;
import app.player.SearchFieldView;
import app.player.UiStyles;
import app.proxy.DataStore;
import app.proxy.RequestLog;
import app.proxy.SourceFetcher;
import app.proxy.StreamParser;
import app.proxy.TmdbClient;
import app.state.AppState;
import app.storage.MetadataCache;
import app.update.UpdateManager;
import app.util.StreamUtils;

/**
 * The app's hub: the pages (Home, Film, Serie, Cerca, Preferiti, Canali, Impostazioni), the
 * catalog rows and lists, details and seasons, the user's sources and the menus.
 */
public final class MainActivity extends Activity {
    public static final int NONE = 0;
    /**
     * Tab order in the nav bar; each name is also the suffix of the "nav:" tag used to find and
     * focus its button.
     */
    public static final String[] PAGES = {"Home", "Film", "Serie", "Cerca", "Preferiti", "Canali", "Impostazioni"};

    public DataStore library;
    public MetadataCache catalogConfig;
    public UpdateManager sessionStore;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArtworkLoader artwork = new ArtworkLoader();

    /**
     * The page name render switches on; any name not listed there draws Home.
     */
    public String currentPage = "Home";
    /**
     * The paged list on screen, or null; earlier lists wait in backStack for Back.
     */
    public PageState catalogSection;
    public final ArrayDeque<PageState> backStack = new ArrayDeque<>();
    /**
     * When set, render draws this title's detail and ignores the list and page.
     */
    public MediaItem selectedItem;
    public JSONObject detailJson;
    /**
     * The tab shown on Preferiti; renderPersonal maps it to a library key.
     */
    public String personalTab = "Preferiti";
    public String searchQuery = "";
    /**
     * The query last sent to SearchTask; renderSearch starts a new search only when searchQuery
     * differs from it.
     */
    public String lastQuery = "";
    public String searchStatus;
    public List<MediaItem> searchResults;
    public int movieGenre;
    public int tvGenre;
    public int movieProvider;
    public int tvProvider;
    /**
     * Can be set past either end of the list; refreshHero wraps it with floorMod.
     */
    public int heroIndex;
    public ArrayList<MediaItem> heroItems = new ArrayList<>();
    public FrameLayout heroContainer;
    public View overlay;
    public final HashSet<String> seenUrls = new HashSet<>();
    /**
     * Rows waiting for a catalog key, held weakly so a row dropped by a later render can be
     * collected while its fetch is still running.
     */
    public final HashMap<String, ArrayList<WeakReference<LinearLayout>>> pendingRows = new HashMap<>();

    /**
     * Raised on every navigation and Back step; tasks get the value current when they start.
     */
    public int navVersion;
    public int loadRevision;
    /**
     * Raised on each refresh and passed to its loader.
     */
    public int loadCounter;
    /**
     * Gives each runTask call a distinct id, also used in its thread name.
     */
    public int taskCounter;
    public boolean busy;
    public boolean loading;
    public boolean mainLaunch = true;
    public boolean pendingReset;
    public boolean searchPending;
    public long startedAt;
    /**
     * Uptime of the last key event, in milliseconds.
     */
    public long lastInteraction;

    public FrameLayout root;
    public LinearLayout content;
    public FadingVerticalScrollView scroll;
    public View loadingBanner;
    public SearchFieldView searchView;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The sign-in gate: without an account only the sign-in screen is reachable.
        if (AccountManager.getInstance(this).currentSession() == null) {
            startActivity(new Intent(this, SignInActivity.class));
            finish();
            // Returns before the stores and views exist; render and onDestroy test content and
            // sessionStore for null for this case.
            return;
        }
        library = new DataStore(this);
        catalogConfig = new MetadataCache(this);
        sessionStore = new UpdateManager(this);
        root = new FrameLayout(this);
        root.setBackgroundColor(UiStyles.colorBackground);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(createNavBar());
        // Created with the background color, the color the fading edges are given.
        scroll = new FadingVerticalScrollView(this, UiStyles.colorBackground);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(32);
        content.setPadding(pad, dp(8), pad, dp(32));
        scroll.addView(content);
        scroll.setOnScrollChangeListener(new MainScrollListener(this, scroll));
        // Height 0 with weight 1 lets the list take all the height below the nav bar.
        column.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(column);
        setContentView(root);
        SharedPreferences ui = getSharedPreferences("obbemex_ui", MODE_PRIVATE);
        // The intro shows only on a fresh start (no saved state) while the "intro" preference is
        // still true.
        if (state == null && ui.getBoolean("intro", true)) {
            overlay = new IntroView(this, new MainActivityAction(this, 3));
            // Added after the column, so it is drawn over the nav bar and content.
            root.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // Handled after the views exist, because navigate renders into content.
        handleIntent(getIntent());
        // The first periodic task is posted at once, the second after one second.
        handler.post(new PeriodicTask(this, 0));
        handler.postDelayed(new PeriodicTask(this, 1), 1000L);
        new MainActivityAction(this, 4).run();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /** The section to open, and a title the phone asked to open. */
    public void handleIntent(Intent intent) {
        // Without a section extra the current page is drawn again, so an intent with only remote
        // extras keeps the user where they were.
        String section = intent.getStringExtra("section");
        navigate(section == null ? currentPage : section);
        String type = intent.getStringExtra("remoteType");
        long id = intent.getLongExtra("remoteId", 0L);
        // Both extras are needed; a missing remoteId reads as 0 and skips the load.
        if (type != null && id > 0) {
            // String.valueOf turns a missing remoteUid into the text "null"; navVersion is read
            // after navigate has already raised it.
            runTask(new TmdbDetailLoader(this, type, id, navVersion, String.valueOf(intent.getStringExtra("remoteUid"))), null, null);
        }
    }

    public int dp(int value) {
        return UiStyles.dp(this, value);
    }

    private View createNavBar() {
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(32), dp(16), dp(32), dp(8));
        TextView brand = UiStyles.createTitleView(22, this, "ObbeMex");
        brand.setPadding(0, 0, dp(24), 0);
        bar.addView(brand);
        for (String page : PAGES) {
            Button button = UiStyles.createOptionButton(this, page, false, new FilterDialogTask(this, page, 0));
            // The tag lets navigate and dismissIntro find this button to give it focus.
            button.setTag("nav:" + page);
            button.setId(View.generateViewId());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(40));
            params.rightMargin = dp(8);
            bar.addView(button, params);
        }
        // A zero-width spacer with weight 1 pushes the Account button to the right end.
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1f));
        Button account = UiStyles.createButton(this, "Account", new MainActivityAction(this, 2));
        account.setTag("nav:Account");
        bar.addView(account);
        return bar;
    }

    /** Opens a top-level page; "Account" opens the account screen. */
    public void navigate(String page) {
        // Account is not a page: it starts another screen and leaves page, list and detail as they
        // were.
        if ("Account".equals(page)) {
            startActivity(new Intent(this, AccountActivity.class));
            return;
        }
        // Every navigation clears list, detail and back stack, so Back from the new page leads to
        // Home and not to what was open before.
        navVersion++;
        currentPage = page;
        catalogSection = null;
        selectedItem = null;
        detailJson = null;
        backStack.clear();
        render();
        View tab = getWindow().getDecorView().findViewWithTag("nav:" + page);
        // While the intro overlay is up, focus is left where it is.
        if (tab != null && overlay == null) tab.requestFocus();
    }

    /**
     * Steps back one level per call: detail first, then earlier lists, then the open list, then to
     * Home, and on Home runs MainDialogListener mode 0.
     */
    public void goBack() {
        if (selectedItem != null) {
            selectedItem = null;
            detailJson = null;
        } else if (!backStack.isEmpty()) {
            catalogSection = backStack.pop();
        } else if (catalogSection != null) {
            catalogSection = null;
        } else if (!"Home".equals(currentPage)) {
            navigate("Home");
            return;
        } else {
            // The listener is called as if its button were pressed, with no confirmation dialog,
            // unlike onBackPressed.
            new MainDialogListener(this, 0).onClick(null, 0);
            return;
        }
        // The navigate branch returns before this because navigate already raises navVersion and
        // renders.
        navVersion++;
        render();
    }

    @Override
    public void onBackPressed() {
        // While the intro is up, Back only closes it.
        if (overlay != null) {
            dismissIntro();
            return;
        }
        // At the top of Home, Back asks for confirmation first; the dialog's button runs
        // MainDialogListener mode 0.
        if (selectedItem == null && catalogSection == null && "Home".equals(currentPage)) {
            DialogBuilder dialog = new DialogBuilder(this);
            dialog.title = "Uscire da ObbeMex?";
            dialog.setPositiveButton("Esci", new MainDialogListener(this, 0));
            dialog.negativeText = "Annulla";
            dialog.show();
            return;
        }
        goBack();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Recorded for every key, Back included, before anything handles it.
        lastInteraction = SystemClock.uptimeMillis();
        // handleBackKey gets the first look; when it returns true the views never see the event.
        return StreamUtils.handleBackKey(this, event) || super.dispatchKeyEvent(event);
    }

    public void dismissIntro() {
        // A second call does nothing, so Back and the intro's own action can both call this.
        if (overlay == null) return;
        root.removeView(overlay);
        overlay = null;
        // Saved so the intro does not show again on later starts.
        getSharedPreferences("obbemex_ui", MODE_PRIVATE).edit().putBoolean("intro", false).apply();
        View tab = getWindow().getDecorView().findViewWithTag("nav:" + currentPage);
        if (tab != null) tab.requestFocus();
    }

    // ---- rendering

    public void render() {
        // content is null when onCreate stopped at the sign-in gate.
        if (content == null) return;
        content.removeAllViews();
        // Cleared because its old view was just removed; renderHome sets a new one, and
        // refreshHero does nothing until then.
        heroContainer = null;
        // The search field is kept across renders of Cerca so its text survives; on any other page
        // it is closed and dropped.
        if (searchView != null && !"Cerca".equals(currentPage)) {
            searchView.close();
            searchView = null;
        }
        if (selectedItem != null) {
            renderDetail();
        } else if (catalogSection != null) {
            renderSection(catalogSection);
        } else {
            switch (currentPage) {
                case "Film":
                    renderCatalog("movie", movieGenre, movieProvider, "Film");
                    break;
                case "Serie":
                    renderCatalog("tv", tvGenre, tvProvider, "Serie");
                    break;
                case "Cerca":
                    renderSearch();
                    break;
                case "Preferiti":
                    renderPersonal();
                    break;
                case "Canali":
                    renderSources();
                    break;
                case "Impostazioni":
                    renderSettings();
                    break;
                default:
                    renderHome();
            }
        }
    }

    private TextView addTitle(String text) {
        TextView title = UiStyles.createTitleView(20, this, text);
        title.setPadding(0, dp(18), 0, dp(10));
        content.addView(title);
        return title;
    }

    private void addNote(String text) {
        content.addView(UiStyles.createTextView(this, text, 14, UiStyles.colorMuted));
    }

    private JSONObject snapshot() {
        // Any snapshot that is not a JSONObject, null included, reads as empty, so every
        // optJSONObject on it gives null.
        return catalogConfig.snapshot instanceof JSONObject ? (JSONObject) catalogConfig.snapshot : new JSONObject();
    }

    private void renderHome() {
        JSONObject snapshot = snapshot();
        if (!catalogConfig.isReady()) {
            addTitle("Benvenuto in ObbeMex");
            addNote(catalogConfig.hasApiBase() ? "Il catalogo si sta preparando…" : "Il catalogo non è configurato.");
            // Skipped while loading is true, so repeated renders do not start parallel refreshes.
            if (!loading && catalogConfig.hasApiBase()) refresh(false);
            return;
        }
        // The trending list fills the hero; with no items the hero frame is not added and
        // heroContainer stays null.
        heroItems = TmdbClient.parseSearchResults("all", snapshot.optJSONObject("trending"), snapshot);
        if (!heroItems.isEmpty()) {
            heroContainer = new FrameLayout(this);
            content.addView(heroContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(300)));
            refreshHero();
        }
        addRow("Film popolari", TmdbClient.parseSearchResults("movie", snapshot.optJSONObject("movies"), snapshot));
        addRow("Serie popolari", TmdbClient.parseSearchResults("tv", snapshot.optJSONObject("series"), snapshot));
        JSONObject releases = snapshot.optJSONObject("streamingReleases");
        if (releases != null) addRow("Novità sulle piattaforme", TmdbClient.parseSearchResults("tv", releases, snapshot));
        ArrayList<MediaItem> history = library.getItems("history");
        // The history row is added only when the library has entries.
        if (!history.isEmpty()) addRow("Continua a guardare", history);
    }

    /** Shows the hero item at heroIndex, with its dots. */
    public void refreshHero() {
        if (heroContainer == null || heroItems.isEmpty()) return;
        // floorMod wraps both ways: with 5 items, index -1 becomes 4 and index 5 becomes 0.
        heroIndex = Math.floorMod(heroIndex, heroItems.size());
        MediaItem item = heroItems.get(heroIndex);
        heroContainer.removeAllViews();
        MediaCardView card = new MediaCardView(this, item.title, item.group, true);
        card.setTag("home:hero");
        card.setFocusable(true);
        card.setOnClickListener(new FilmClickListener(this, item, 0));
        // An empty backdrop falls back to the poster.
        artwork.load(card.imageView, item.backdrop.isEmpty() ? item.poster : item.backdrop);
        heroContainer.addView(card, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout dots = new LinearLayout(this);
        // At most 10 dots: with 12 items, positions 10 and 11 have no dot, and no dot is white
        // while one of them is shown.
        for (int i = 0; i < heroItems.size() && i < 10; i++) {
            View dot = new View(this);
            // The dot of the shown item is white, the rest translucent white.
            dot.setBackground(UiStyles.createRoundedBackground(this, i == heroIndex ? Color.WHITE : 0x66FFFFFF, 0));
            // Each dot gets its own position, so a click can select that item.
            dot.setOnClickListener(new ClickDispatcher(this, i, 0));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
            params.rightMargin = dp(6);
            dots.addView(dot, params);
        }
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        dotParams.setMargins(0, 0, dp(16), dp(16));
        heroContainer.addView(dots, dotParams);
        card.setOnKeyListener(new NavKeyListener(this, heroItems, new android.widget.ImageButton(this)));
    }

    private void addRow(String title, List<MediaItem> items) {
        // An empty list adds nothing, not even the title.
        if (items.isEmpty()) return;
        addTitle(title);
        LinearLayout row = new LinearLayout(this);
        for (MediaItem item : items) row.addView(createCard(item), cardParams());
        FadingHorizontalScrollView rowScroll = new FadingHorizontalScrollView(this, UiStyles.colorBackground);
        rowScroll.addView(row);
        content.addView(rowScroll);
    }

    private LinearLayout.LayoutParams cardParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(150), dp(220));
        params.rightMargin = dp(12);
        return params;
    }

    private View createCard(MediaItem item) {
        MediaCardView card = new MediaCardView(this, item.title, item.group, false);
        // The "video:" tag is built from the item's URL, so each card can be looked up by the URL
        // it opens.
        card.setTag("video:" + item.url);
        card.setFocusable(true);
        // && binds tighter than ||: playable items, and items that need resolving without a
        // "tmdb:" id, open through ChannelClickListener; the rest open their detail through
        // FilmClickListener.
        card.setOnClickListener(item.isPlayable() || item.needsResolve() && !item.meta.externalId.startsWith("tmdb:")
                ? new ChannelClickListener(this, item, false) : new FilmClickListener(this, item, 1));
        card.setOnLongClickListener(new EntryLongClickListener(this, item));
        card.setOnKeyListener(new MenuKeyListener(this, item));
        card.setOnFocusChangeListener(new CardFocusListener(this, card, card.contentLayout, item));
        if (!item.poster.isEmpty()) artwork.load(card.imageView, item.poster);
        return card;
    }

    private void renderCatalog(String type, int genre, int provider, String label) {
        addTitle(label);
        LinearLayout filters = new LinearLayout(this);
        filters.addView(UiStyles.createButton(this, "Genere: " + genreName(genre, type), new FilterDialogTask(this, type, 2)));
        filters.addView(UiStyles.createButton(this, "Piattaforma: " + providerName(provider, type), new FilterDialogTask(this, type, 3)));
        // The lambda keeps the genre and provider of this render; a filter change renders again
        // and builds a new button.
        filters.addView(UiStyles.createButton(this, "Vedi tutto", () -> openEpisodes(new ContentRequest(type, label, genre, provider, ""), true)));
        content.addView(filters);
        LinearLayout row = new LinearLayout(this);
        FadingHorizontalScrollView rowScroll = new FadingHorizontalScrollView(this, UiStyles.colorBackground);
        rowScroll.addView(row);
        content.addView(rowScroll);
        // The main row uses tag "row" and the top-rated row "top" with no filters, so their keys
        // never clash.
        loadRow(row, type, genre, provider, "row");
        // The top-rated row is shown only when neither genre nor provider is chosen.
        if (genre == 0 && provider == 0) {
            LinearLayout top = new LinearLayout(this);
            addTitle("I più votati");
            FadingHorizontalScrollView topScroll = new FadingHorizontalScrollView(this, UiStyles.colorBackground);
            topScroll.addView(top);
            content.addView(topScroll);
            loadRow(top, type, 0, 0, "top");
        }
    }

    /** Fills a row from the catalog: from the cache, or one fetch shared by every row waiting for the same key. */
    public void loadRow(LinearLayout row, String type, int genre, int provider, String tag) {
        // The key names every input of the fetch, e.g. tag "top", type "tv", no filters gives
        // "row:top:tv:0:0".
        String key = "row:" + tag + ":" + type + ":" + genre + ":" + provider;
        JSONObject cached = catalogConfig.getPage(key);
        if (cached != null) {
            // A cached page fills the row at once; the retry task is only used if the response
            // cannot be shown.
            fillRow(row, cached, type, null, new ViewRenderTask(this, row, type, genre, provider, tag, 1));
            return;
        }
        row.removeAllViews();
        row.addView(UiStyles.createTextView(this, "Caricamento…", 14, UiStyles.colorMuted));
        // A fetch for this key is already running: the row joins its waiting list instead of
        // starting another.
        ArrayList<WeakReference<LinearLayout>> waiting = pendingRows.get(key);
        if (waiting != null) {
            waiting.add(new WeakReference<>(row));
            return;
        }
        waiting = new ArrayList<>();
        waiting.add(new WeakReference<>(row));
        // Registered before the thread starts, so a row asking for the same key right after finds
        // the list.
        pendingRows.put(key, waiting);
        // The waiting list goes to the task, the "top" tag becomes its boolean, and loadRevision
        // is taken as it is now.
        new Thread(new ContentFetchTask(this, false, type, genre, provider, "top".equals(tag), key, waiting, loadRevision, tag),
                "catalog-row").start();
    }

    /** Puts a row's results on screen, or its error with a retry. */
    public void fillRow(LinearLayout row, JSONObject response, String type, String error, ViewRenderTask retry) {
        row.removeAllViews();
        // A null response means the load failed; without an error text the generic message is
        // shown, always with a retry button.
        if (response == null) {
            row.addView(UiStyles.createTextView(this, error == null ? "Catalogo non disponibile" : error, 14, UiStyles.colorMuted));
            row.addView(UiStyles.createButton(this, "Riprova", retry));
            return;
        }
        List<MediaItem> items = TmdbClient.parseSearchResults(type, response, snapshot());
        if (items.isEmpty()) row.addView(UiStyles.createTextView(this, "Nessun titolo", 14, UiStyles.colorMuted));
        for (MediaItem item : items) row.addView(createCard(item), cardParams());
    }

    private void renderSection(PageState section) {
        addTitle(section.category);
        if (!section.subtitle.isEmpty()) addNote(section.subtitle);
        content.addView(UiStyles.createBackButton(this, new MainActivityAction(this, 1)));
        List<MediaItem> entries = section.entries;
        // With no entries, the refreshing flag chooses the failure text over "Nessun elemento.".
        if (entries.isEmpty()) addNote(section.refreshing ? "Impossibile caricare questa pagina." : "Nessun elemento.");
        LinearLayout grid = null;
        for (int i = 0; i < entries.size(); i++) {
            // A new row every 6 cards: 14 entries give rows of 6, 6 and 2.
            if (i % 6 == 0) {
                grid = new LinearLayout(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = dp(12);
                content.addView(grid, params);
            }
            grid.addView(createCard(entries.get(i)), cardParams());
        }
        // "Carica altri" appears under the same test loadMore makes: a filter is set and cursor is
        // below scrollPosition.
        if (section.filter != null && section.cursor < section.scrollPosition) {
            content.addView(UiStyles.createButton(this, "Carica altri", new MainActivityAction(this, 22)));
        }
    }

    private void renderDetail() {
        MediaItem item = selectedItem;
        // Drawn before the detail arrives with an empty object, so the overview falls back to the
        // item's group.
        JSONObject detail = detailJson == null ? new JSONObject() : detailJson;
        content.addView(UiStyles.createBackButton(this, new MainActivityAction(this, 12)));
        addTitle(item.title);
        String overview = detail.optString("overview");
        addNote(overview.isEmpty() ? item.group : overview);
        LinearLayout actions = new LinearLayout(this);
        // The detail is passed to findAlternatives for its external ids; an empty one searches
        // without an IMDb id.
        Button watch = UiStyles.createButton(this, "Guarda", () -> findAlternatives(item, detail, false));
        watch.setTag("detail:watch");
        actions.addView(watch);
        if (item.isSeries()) {
            // The seasons task is handed the navVersion of this render.
            actions.addView(UiStyles.createButton(this, "Stagioni", () -> runTask(new MultiActionTask(this, item, navVersion, 1), null, null)));
        }
        actions.addView(UiStyles.createButton(this, library.isFavorite(item) ? "Rimuovi dai preferiti" : "Aggiungi ai preferiti",
                () -> new ItemActionClickListener(this, item, 1).onClick(null, 2)));
        content.addView(actions);
        watch.requestFocus();
    }

    private void renderSearch() {
        addTitle("Cerca");
        // The field is created once per visit to Cerca and moved between renders, so it is
        // detached first: a view can have only one parent.
        if (searchView == null) {
            searchView = new SearchFieldView(this, "Titolo di un film o di una serie", searchQuery, new ValueConsumer(this, 0));
        } else if (searchView.getParent() != null) {
            ((ViewGroup) searchView.getParent()).removeView(searchView);
        }
        content.addView(searchView);
        if (searchQuery.isEmpty()) {
            addNote("Scrivi un titolo e premi invio.");
            return;
        }
        // A new query clears results and status before the thread starts, so the page shows the
        // pending note until the task reports.
        if (!searchQuery.equals(lastQuery)) {
            lastQuery = searchQuery;
            searchPending = true;
            searchResults = null;
            searchStatus = null;
            new Thread(new SearchTask(this, catalogConfig.getApiBase(), searchQuery, loadRevision), "search").start();
        }
        LinearLayout more = new LinearLayout(this);
        more.addView(UiStyles.createButton(this, "Film: " + searchQuery, new MainActivityAction(this, 23)));
        more.addView(UiStyles.createButton(this, "Serie: " + searchQuery, new MainActivityAction(this, 24)));
        content.addView(more);
        if (searchPending) {
            addNote("Ricerca in corso…");
        } else if (searchStatus != null) {
            addNote(searchStatus);
        } else if (searchResults == null || searchResults.isEmpty()) {
            addNote("Nessun risultato per \u201c" + searchQuery + "\u201d");
        } else {
            addRow("Risultati", searchResults);
        }
    }

    private void renderPersonal() {
        addTitle("I tuoi elenchi");
        LinearLayout tabs = new LinearLayout(this);
        for (String tab : new String[]{"Preferiti", "Visti", "Cronologia", "Download"}) {
            // Each lambda keeps its own tab name; picking a tab only changes personalTab and
            // renders again.
            tabs.addView(UiStyles.createOptionButton(this, tab, tab.equals(personalTab), () -> {
                personalTab = tab;
                render();
            }));
        }
        content.addView(tabs);
        if ("Download".equals(personalTab)) {
            renderDownloads();
            return;
        }
        // "Visti" reads "watched", "Cronologia" reads "history", and any other tab, "Preferiti"
        // included, reads "favorites".
        String key = "Visti".equals(personalTab) ? "watched" : "Cronologia".equals(personalTab) ? "history" : "favorites";
        ArrayList<MediaItem> items = library.getItems(key);
        if (items.isEmpty()) addNote("Ancora niente qui.");
        else addRow(personalTab, items);
    }

    private void renderDownloads() {
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        int shown = 0;
        // The cursor is closed by try-with-resources; a null cursor lists nothing and leads to
        // "Nessun download.".
        try (android.database.Cursor cursor = manager.query(new DownloadManager.Query())) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE));
                String local = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                // Only STATUS_SUCCESSFUL drops the suffix; every other status is labelled " · in
                // corso".
                content.addView(UiStyles.createButton(this, title + (status == DownloadManager.STATUS_SUCCESSFUL ? "" : " · in corso"),
                        new MainDownloadDialog(this, status, local, title, manager, id)));
                shown++;
            }
        }
        if (shown == 0) addNote("Nessun download.");
    }

    private java.io.File downloadsDir() {
        java.io.File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // getExternalFilesDir gives null when shared storage is not available; files then go to a
        // downloads folder in internal storage.
        return dir == null ? new java.io.File(getFilesDir(), "downloads") : dir;
    }

    private void renderSources() {
        addTitle("Canali");
        LinearLayout actions = new LinearLayout(this);
        actions.addView(UiStyles.createButton(this, "Aggiungi fonte", () -> showInput("Nuova fonte", "https://…", "",
                new app.handlers.MainUrlInputHandler(this, 0))));
        actions.addView(UiStyles.createButton(this, "Lista fonti", new MainActivityAction(this, 18)));
        actions.addView(UiStyles.createButton(this, "Aggiorna lista", new MainActivityAction(this, 7)));
        actions.addView(UiStyles.createButton(this, "Apri video", new MainActivityAction(this, 5)));
        actions.addView(UiStyles.createButton(this, "Apri pagina", new MainActivityAction(this, 6)));
        actions.addView(UiStyles.createButton(this, "Cartella", new MainActivityAction(this, 9)));
        actions.addView(UiStyles.createButton(this, "File", new MainActivityAction(this, 10)));
        content.addView(actions);
        JSONArray channels = library.getChannels();
        if (channels.length() == 0) addNote("Nessuna fonte. Aggiungine una o aggiorna la lista.");
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (channel == null) continue;
            String state = channel.optString("state");
            // Only the "error" state adds a mark to the name.
            Button button = UiStyles.createButton(this, channel.optString("name") + ("error".equals(state) ? " · errore" : ""),
                    () -> showSourceMenu(channel));
            button.setTag("source:" + channel.optString("url"));
            content.addView(button);
        }
    }

    private void renderSettings() {
        addTitle("Impostazioni");
        SharedPreferences playback = getSharedPreferences("playback", MODE_PRIVATE);
        boolean autoNext = playback.getBoolean("autoNext", true);
        content.addView(UiStyles.createButton(this, "Episodio successivo automatico: " + (autoNext ? "sì" : "no"),
                new MainPreferenceToggle(this, autoNext, 0)));
        boolean sound = getSharedPreferences("obbemex_ui", MODE_PRIVATE).getBoolean("intro_sound", true);
        content.addView(UiStyles.createButton(this, "Suono dell'intro: " + (sound ? "sì" : "no"), new MainPreferenceToggle(this, sound, 1)));
        UiStyles.addButtonRow(content, UiStyles.createButton(this, "Salva backup", new MainActivityAction(this, 19)),
                UiStyles.createButton(this, "Ripristina backup", new MainActivityAction(this, 20)));
        UiStyles.addButtonRow(content, UiStyles.createButton(this, "Aggiorna catalogo", new MainActivityAction(this, 14)),
                UiStyles.createButton(this, "Cerca aggiornamenti", new MainActivityAction(this, 15)));
        UiStyles.addButtonRow(content, UiStyles.createButton(this, "Diagnostica richieste", new MainActivityAction(this, 16)),
                UiStyles.createButton(this, "Collega il telefono", new MainActivityAction(this, 0)));
        UiStyles.addButtonRow(content, UiStyles.createButton(this, "Cancella cronologia", new MainActivityAction(this, 25)),
                UiStyles.createButton(this, "Piattaforme", new MainActivityAction(this, 11)));
    }

    // ---- catalog

    /** Reloads the catalog snapshot; {@code manual} re-renders and reports. */
    public void refresh(boolean manual) {
        // Without an API base nothing starts and loading stays as it was.
        if (!catalogConfig.hasApiBase()) return;
        loading = true;
        // Raised per refresh and passed to the loader with loadRevision.
        loadCounter++;
        new Thread(new LoadJsonRunnable(this, catalogConfig.getApiBase(), loadRevision, loadCounter, manual), "catalog-refresh").start();
    }

    /** Opens a paged catalog list; {@code push} keeps the current one for Back. */
    public void openEpisodes(ContentRequest request, boolean push) {
        // Only lists without a text query get a cache key, e.g. movies with no filters give
        // "list:movie:0:0"; a text query gets null.
        String key = request.query.isEmpty() ? "list:" + request.mediaType + ":" + request.genre + ":" + request.provider : null;
        runTask(new ContentLoadTask(this, catalogConfig.getApiBase(), key, request, navVersion, loadRevision, push), null, null);
    }

    /** Loads the next page of the list on screen. */
    public void loadMore(boolean manual) {
        PageState section = catalogSection;
        // Nothing to load with no list, no filter, a fetch already marked or the cursor at
        // scrollPosition.
        if (section == null || section.filter == null || section.finished || section.cursor >= section.scrollPosition) return;
        // Marked before the thread starts, so a second call finds it set and starts no duplicate
        // fetch.
        section.finished = true;
        // Asks for page cursor + 1 and hands over the section object itself along with the current
        // versions.
        new Thread(() -> new RemoteConfigLoader(this, section.filter, section.cursor + 1, catalogConfig.getApiBase(), section,
                navVersion, loadRevision).run(), "catalog-page").start();
    }

    public String genreName(int id, String type) {
        // 0 means no genre chosen.
        if (id == 0) return "Tutti";
        JSONObject genres = snapshot().optJSONObject("movie".equals(type) ? "movieGenres" : "tvGenres");
        JSONArray list = genres == null ? null : genres.optJSONArray("genres");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject genre = list.optJSONObject(i);
            if (genre != null && genre.optInt("id") == id) return genre.optString("name");
        }
        // An id not in the snapshot is shown as its number, e.g. 99 gives "99".
        return String.valueOf(id);
    }

    /** The platforms of the snapshot for the type, as their JSON objects. */
    public ArrayList<JSONObject> providerList(String type) {
        JSONObject providers = snapshot().optJSONObject("movie".equals(type) ? "providers" : "tvProviders");
        JSONArray list = providers == null ? null : providers.optJSONArray("results");
        ArrayList<JSONObject> out = new ArrayList<>();
        // Entries that are not JSON objects are left out.
        for (int i = 0; list != null && i < list.length(); i++) if (list.optJSONObject(i) != null) out.add(list.optJSONObject(i));
        return out;
    }

    public String providerName(int id, String type) {
        if (id == 0) return "Tutte";
        for (JSONObject provider : providerList(type)) {
            if (provider.optInt("provider_id") == id) return provider.optString("provider_name");
        }
        return String.valueOf(id);
    }

    // ---- items

    /** Opens a catalog title's detail; an item with no TMDB identity has none and opens as a source item. */
    public void openItem(MediaItem item, boolean push) {
        // Items without a "tmdb:" id have no detail to load and open as source items.
        if (!item.meta.externalId.startsWith("tmdb:")) {
            openDefault(item, false);
            return;
        }
        // The list is pushed only when one is open, so Back from the detail returns to it.
        if (push && catalogSection != null) backStack.push(catalogSection);
        runTask(new DetailLoadTask(this, item, catalogConfig.getApiBase(), navVersion, loadRevision), null, null);
    }

    /** Opens a source item: a playable one plays, a page is resolved to its players first. */
    public void openDefault(MediaItem item, boolean autoPlay) {
        if (item == null) return;
        if (item.isPlayable()) {
            playItem(item, autoPlay);
            return;
        }
        // A catalog title opens its detail, as its card does; played, it is then looked for in the user's sources.
        if (isCatalogTitle(item)) {
            // With autoPlay, the SearchTask runs as the follow-up once the detail has loaded.
            runTask(new DetailLoadTask(this, item, catalogConfig.getApiBase(), navVersion, loadRevision), null,
                    autoPlay ? new SearchTask(this, navVersion, AppState.currentQuery(this), item.meta.type) : null);
            return;
        }
        // The item is passed both as the item to look up and as its target, with a fresh empty
        // list.
        runTask(new SourceLookupTask(this, item, item, navVersion, new ArrayList<>(), autoPlay), null, null);
    }

    /** Looks for the title in the user's sources. */
    public void findAlternatives(MediaItem item, JSONObject detail, boolean autoPlay) {
        JSONObject external = detail == null ? null : detail.optJSONObject("external_ids");
        // Without external ids the search runs with an empty IMDb id.
        String imdb = external == null ? "" : external.optString("imdb_id");
        // The task leaves its follow-up in result; the onDone callback runs it, and nothing
        // happens if it stays null.
        AtomicReference<Runnable> result = new AtomicReference<>();
        runTask(new SourceSearchTask(this, library.getChannels(), item, imdb, new ArrayList(), result, navVersion, autoPlay), null,
                () -> {
                    Runnable found = result.get();
                    if (found != null) found.run();
                });
    }

    public void playItem(MediaItem item, boolean autoPlay) {
        // Catalog titles go back through openDefault with autoPlay, which loads the detail and
        // then searches the sources.
        if (isCatalogTitle(item)) openDefault(item, true);
        else startPlayer(item, autoPlay, new ArrayList<>(), false);
    }

    /** The catalog's own page of a title (no source refers to it), which plays only from the user's sources. */
    private static boolean isCatalogTitle(MediaItem item) {
        return !item.isPlayable() && item.referrer.isEmpty() && item.meta.externalId.startsWith("tmdb:");
    }

    public void showItem(MediaItem item, boolean autoPlay) {
        openDefault(item, autoPlay);
    }

    /** Lets the user pick one of several found sources. */
    public void showCandidates(MediaItem item, ArrayList<MediaItem> candidates, String title) {
        if (candidates.isEmpty()) {
            // An empty or null title falls back to the standard message naming the item.
            showMessage(title == null || title.isEmpty() ? "Nessuna fonte trovata per " + item.title : title);
            return;
        }
        showSources(item, candidates, title);
    }

    public void showSources(MediaItem item, ArrayList candidates, String title) {
        DialogBuilder dialog = new DialogBuilder(this);
        dialog.title = item.title;
        dialog.message = title;
        String[] labels = new String[candidates.size()];
        for (int i = 0; i < labels.length; i++) {
            MediaItem candidate = (MediaItem) candidates.get(i);
            // Labels join group and title, e.g. group "Canale" and title "Film" give "Canale ·
            // Film"; an empty group shows the title alone.
            labels[i] = candidate.group.isEmpty() ? candidate.title : candidate.group + " · " + candidate.title;
        }
        dialog.items = labels;
        // A picked row opens that candidate with autoPlay.
        dialog.itemListener = (d, which) -> openDefault((MediaItem) candidates.get(which), true);
        // The search report button appears only when there is a title to show.
        if (title != null && !title.isEmpty()) dialog.setPositiveButton("Esito ricerca", new SearchResultClickListener(this, title, item, candidates));
        dialog.negativeText = "Chiudi";
        dialog.show();
    }

    /** The item with the identity of the catalog title it was found for. */
    public MediaItem resolveItem(MediaItem item) {
        // Returned unchanged when no detail is open or the item already has a type; otherwise
        // rebuilt with the open title's meta and backdrop, keeping its own poster unless that is
        // empty.
        return selectedItem == null || !"unknown".equals(item.meta.type) ? item
                : new MediaItem(item.title, item.url, item.group, item.subtitle, item.kind, item.referrer,
                item.poster.isEmpty() ? selectedItem.poster : item.poster, selectedItem.meta, selectedItem.backdrop);
    }

    /**
     * Starts the screen that plays the item opened here, with its queue: a saved position is offered
     * for resuming, or resumed at once with {@code resume}.
     */
    public void startPlayer(MediaItem item, boolean autoPlay, List queue, boolean resume) {
        MediaItem video = resolveItem(item);
        String url = video.url;
        boolean page = SourcePlayerActivity.isSupportedPage(url);
        // First match wins: a stream URL goes to ToastflixActivity, a supported page or embed to
        // SourcePlayerActivity, an unplayable episode to EpisodeTransitionActivity, anything else
        // to PlayerActivity.
        Class<?> screen = StreamParser.isStreamUrlValid(url) ? ToastflixActivity.class
                : page || SourcePlayerActivity.isSupportedEmbed(video.referrer, url) ? SourcePlayerActivity.class
                : video.isEpisode() && !video.isPlayable() ? EpisodeTransitionActivity.class : PlayerActivity.class;
        Intent target = new Intent(this, screen).putExtra("video", StreamParser.toJson(video).toString()).putExtra("resumeDirect", resume);
        if (screen == SourcePlayerActivity.class) {
            // For a page the URL is the page and episode is empty; for an embed the referrer is
            // the page and the URL is the episode.
            target.putExtra("page", page ? url : video.referrer).putExtra("episode", page ? "" : url).putExtra("title", video.title);
        }
        // The queue is saved with the intent before it starts, so the player screen can find it.
        EpisodeQueues.saveQueue(this, target, video, queue);
        startActivity(target);
    }

    /** Resolved items keep the target's identity when they carry none; each source is remembered. */
    public static ArrayList<MediaItem> mergeItems(List list, MediaItem target, HashMap extras) {
        ArrayList<MediaItem> merged = new ArrayList<>();
        for (Object entry : list) {
            MediaItem item = (MediaItem) entry;
            // Only items typed "unknown" or with an empty type take the target's identity; a null
            // target leaves every item as it is.
            if (target != null && ("unknown".equals(item.meta.type) || item.meta.type.isEmpty())) {
                item = new MediaItem(item.title, item.url, item.group, item.subtitle, item.kind, item.referrer,
                        item.poster.isEmpty() ? target.poster : item.poster, target.meta, target.backdrop);
            }
            // Each URL maps to the target's title, or to its own title without a target; a
            // repeated URL keeps the last value.
            extras.put(item.url, target == null ? item.title : target.title);
            merged.add(item);
        }
        return merged;
    }

    public void showItemMenu(MediaItem item) {
        DialogBuilder dialog = new DialogBuilder(this);
        dialog.title = item.title;
        // The row order is what ItemActionClickListener mode 2 receives as its index.
        dialog.items = new String[]{"Riproduci", library.isWatched(item) ? "Già visto" : "Segna come visto", "Altre azioni"};
        dialog.itemListener = new ItemActionClickListener(this, item, 2);
        dialog.negativeText = "Chiudi";
        dialog.show();
    }

    public void showActionMenu(MediaItem item) {
        DialogBuilder dialog = new DialogBuilder(this);
        dialog.title = item.title;
        dialog.items = new String[]{"Apri", "Riproduci", library.isFavorite(item) ? "Rimuovi dai preferiti" : "Aggiungi ai preferiti",
                "Player esterno", "Sottotitoli", library.isWatched(item) ? "Segna come non visto" : "Segna come visto", "Scarica"};
        dialog.itemListener = new ItemActionClickListener(this, item, 1);
        dialog.negativeText = "Chiudi";
        dialog.show();
    }

    public void showSourceMenu(JSONObject channel) {
        String url = channel.optString("url");
        DialogBuilder dialog = new DialogBuilder(this);
        dialog.title = channel.optString("name");
        // Search-only sources get two rows and the others three, so the same row index means a
        // different action in each case.
        dialog.items = StreamParser.isSearchOnlySource(url) ? new String[]{"Cerca", "Rimuovi"} : new String[]{"Apri", "Ricarica", "Rimuovi"};
        dialog.itemListener = new ConfirmClickListener(this, url, channel, channel.optString("name"));
        dialog.negativeText = "Chiudi";
        dialog.show();
    }

    /** Downloads the item's video with the system's download manager. */
    public void downloadItem(MediaItem item) {
        // Only playable http URLs are downloaded; pages and local files get the message instead.
        if (!StreamParser.isHttpUrl(item.url) || !item.isPlayable()) {
            showMessage("Solo i video diretti si possono scaricare");
            return;
        }
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // Anything but letters, digits, space, dot, underscore and hyphen becomes an underscore,
        // and ".mp4" is always added: "A/B: C" becomes "A_B_ C.mp4".
        String name = item.title.replaceAll("[^\\p{L}\\p{N} ._-]", "_") + ".mp4";
        manager.enqueue(new DownloadManager.Request(Uri.parse(item.url)).setTitle(item.title)
                .setDestinationUri(Uri.fromFile(new java.io.File(downloadsDir(), name))));
        showMessage("Download avviato");
    }

    // ---- dialogs and tasks

    public void showMessage(String message) {
        // A null message shows nothing.
        if (message == null) return;
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_LONG).show();
    }

    public void showInput(String title, String hint, String initial, StringCallback callback) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setText(initial);
        field.setSingleLine(true);
        DialogBuilder dialog = new DialogBuilder(this);
        dialog.title = title;
        dialog.customView = field;
        // The text is read only when OK is pressed; cancelling never calls the callback.
        dialog.setPositiveButton("OK", (d, which) -> callback.accept(field.getText().toString()));
        dialog.negativeText = "Annulla";
        dialog.show();
    }

    public static void showClearDialog(MainActivity activity) {
        DialogBuilder dialog = new DialogBuilder(activity);
        dialog.title = "Cancellare la cronologia?";
        dialog.message = "Cronologia e punti di ripresa di questo account saranno rimossi.";
        dialog.setPositiveButton("Cancella", new MainDialogListener(activity, 1));
        dialog.negativeText = "Annulla";
        dialog.show();
    }

    /** Runs {@code task} off the UI thread; then re-renders if needed and reports its message or error. */
    public void runTask(ThrowingRunnable task, String message, Runnable onDone) {
        // busy is set here and not cleared in this method.
        busy = true;
        int id = ++taskCounter;
        // The banner is created on the first task and reused afterwards.
        if (loadingBanner == null) {
            loadingBanner = UiStyles.createTextView(this, "Caricamento…", 14, Color.WHITE);
            loadingBanner.setBackground(UiStyles.createRoundedBackground(this, 0xCC000000, 0));
            loadingBanner.setPadding(dp(16), dp(8), dp(16), dp(8));
            root.addView(loadingBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        // The stored data as it is when the task starts is handed to it along with the current
        // list and item; library.prefs must hold a SharedPreferences for this cast.
        String expected = ((SharedPreferences) library.prefs).getString("data", "{}");
        // Each task gets its own thread, named with its id.
        new Thread(new ActivityUpdateTask(this, task, id, catalogSection, selectedItem, expected, message, onDone), "task-" + id).start();
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Request 32 checks for updates whatever the result and data.
        if (request == 32) {
            sessionStore.checkForUpdates(true);
            return;
        }
        // Every other request needs RESULT_OK and a returned Uri; cancelling does nothing.
        if (result != RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        try {
            switch (request) {
                case 10:
                    try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                        // The format DataStore.restoreBackup reads.
                        out.write(library.loadData().put("format", "obbemex-backup").put("version", 1).toString().getBytes(StandardCharsets.UTF_8));
                    }
                    showMessage("Backup salvato");
                    break;
                case 11:
                    String text;
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        text = SourceFetcher.readText(in);
                    }
                    DialogBuilder dialog = new DialogBuilder(this);
                    dialog.title = "Ripristinare il backup?";
                    dialog.message = "I dati attuali di questo account saranno sostituiti.";
                    // The text is held by the listener and restored only when the user confirms.
                    dialog.setPositiveButton("Ripristina", new BackupClickListener(this, text, 1));
                    dialog.negativeText = "Annulla";
                    dialog.show();
                    break;
                case 12:
                    // The last path segment names the item, and becomes "null" when the Uri has
                    // none.
                    MediaItem video = new MediaItem(String.valueOf(uri.getLastPathSegment()), uri.toString(), "File locale");
                    playItem(video, true);
                    break;
                case 13:
                    // The persistable grant keeps read access to the folder after restarts; it
                    // throws when the provider does not offer one, and the catch below reports it.
                    getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    runTask(new app.handlers.NameSourceListener(2, this, uri), "Cartella importata", null);
                    break;
                default:
                    break;
            }
        } catch (Exception error) {
            // Any failure in these steps ends as a toast with the described error.
            showMessage(SourceFetcher.describeError(error));
        }
    }

    @Override
    public void onDestroy() {
        // sessionStore is null when onCreate stopped at the sign-in gate.
        if (sessionStore != null) sessionStore.close();
        artwork.cancelAll();
        // Drops the periodic tasks and anything else still posted to this handler.
        handler.removeCallbacksAndMessages(null);
        if (searchView != null) searchView.close();
        super.onDestroy();
    }
}
