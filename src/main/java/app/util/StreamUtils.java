/*
 * Static helpers the screens call from key handling, menus and search. handleBackKey maps other
 * back keys onto Back. openPlayer hands the stream URL to another app. showEpisodePicker builds a
 * dialog over EpisodeQueues.buildQueue. mergeAndSortResults and matchScore rank search results on
 * titles folded by StreamParser.fold.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.handlers.EpisodeQueues;
import app.model.MediaItem;
import app.player.DialogBuilder;
import app.player.FullscreenDialog;
import app.proxy.ItemKeyComparator;
import app.proxy.StreamParser;

/** Key handling, the external player, the episode picker and search ranking shared by the screens. */
public abstract class StreamUtils {

    /**
     * Remotes and keyboards send Back as ESCAPE or BUTTON_B too: those act as Back and are
     * consumed; every other key goes on.
     */
    public static boolean handleBackKey(Activity activity, KeyEvent event) {
        int code = event.getKeyCode();
        if (code != KeyEvent.KEYCODE_ESCAPE && code != KeyEvent.KEYCODE_BUTTON_B) return false;
        // Both the down and up events are consumed, but Back fires only once, on an up that was
        // not canceled, so a held key does not repeat it.
        if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) activity.onBackPressed();
        return true;
    }

    /** Opens the item's stream in another installed player. */
    public static void openPlayer(Activity activity, MediaItem item) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(item.url), "video/*"));
        } catch (ActivityNotFoundException none) {
            Toast.makeText(activity, "Nessun player esterno disponibile", Toast.LENGTH_SHORT).show();
        }
    }

    /** Lists the series' known episodes; picking one plays it, closing the list runs {@code onClose}. */
    public static FullscreenDialog showEpisodePicker(Activity activity, MediaItem item, Runnable onClose) {
        ArrayList<MediaItem> episodes = EpisodeQueues.buildQueue(activity, item);
        String[] titles = new String[episodes.size()];
        int current = -1;
        for (int i = 0; i < titles.length; i++) {
            titles[i] = episodes.get(i).title;
            // current stays −1, so no row is checked, when the item's URL is not in the queue; if
            // several entries share the URL, the last one is checked.
            if (episodes.get(i).url.equals(item.url)) current = i;
        }
        DialogBuilder builder = new DialogBuilder(activity);
        builder.title = "Episodi";
        // An empty queue shows this message in place of rows.
        builder.message = titles.length == 0 ? "Nessun altro episodio disponibile." : null;
        builder.items = titles;
        builder.checkedItem = current;
        builder.itemListener = (dialog, which) -> {
            dialog.dismiss();
            // The chosen episode starts with the whole queue, then this screen finishes so it does
            // not stay behind the new player.
            EpisodeQueues.launchPlayer(activity, episodes.get(which), episodes);
            activity.finish();
        };
        builder.negativeText = "Chiudi";
        // onClose runs for the close button and for a cancel, but not when an episode is picked.
        builder.negativeListener = (dialog, which) -> onClose.run();
        builder.cancelListener = dialog -> onClose.run();
        return builder.show();
    }

    /** Movies and series in one list, the closest titles to the query first. */
    public static ArrayList<MediaItem> mergeAndSortResults(String query, List<List<MediaItem>> lists) {
        ArrayList<MediaItem> merged = new ArrayList<>();
        for (List<MediaItem> list : lists) merged.addAll(list);
        // List.sort is stable, so items with equal keys keep the order the lists were given in.
        merged.sort(Comparator.comparingInt(new ItemKeyComparator(query, 1)));
        return merged;
    }

    /** 0 for the same title, 1 for a title that starts with the query, 2 for one that holds it, else 3. */
    public static int matchScore(String query, MediaItem item) {
        String wanted = StreamParser.fold(query), title = StreamParser.fold(item.title);
        // An empty folded query scores every title 3, which leaves all items level.
        if (wanted.isEmpty()) return 3;
        // For the folded query "lost", the folded title "lost" scores 0, "lost in space" scores 1,
        // "the lost city" scores 2 and "found" scores 3.
        return title.equals(wanted) ? 0 : title.startsWith(wanted) ? 1 : title.contains(wanted) ? 2 : 3;
    }

    public static void checkStateWithMessage(String message, boolean condition) {
        if (!condition) throw new IllegalStateException(message);
    }
}
