/*
 * Keeps a per-profile record of known episodes for each series and the queue of episodes that
 * follow, and starts playback. Two JSON maps keyed by episode URL live in profile-named
 * preferences: catalog, which holds up to 8 keys, and cache, which holds up to 12. buildQueue
 * gathers the intent's episodeCatalog extra, the stored catalog, the current item and its cached
 * queue. dedupeQueue reduces these to one sorted entry per season and episode. saveQueue and
 * saveCatalog update both the intent extras and the preferences, and launchPlayer picks a player
 * activity and calls them before starting it.
 */
package app.handlers;

import static app.proxy.HostGroups.isAltaHost;
import static app.proxy.HostGroups.isEuroHost;
import static app.proxy.HostGroups.isStreamingUnity;
import static app.proxy.HostGroups.shouldRedirect;
import static app.proxy.StreamParser.isEpisodeItem;
import static app.proxy.StreamParser.isStreamUrlValid;
import static app.proxy.StreamParser.nextEpisodes;
import static app.proxy.StreamParser.parseSources;
import static app.proxy.StreamParser.recordHistory;
import static app.proxy.StreamParser.recordWatched;
import static app.proxy.StreamParser.sameSeriesKey;
import static app.proxy.StreamParser.serializeSources;
import static app.proxy.StreamParser.toJson;
import static app.util.FutureUtils.mergeMeta;
import static it.obbemex.tv.SourcePlayerActivity.isSupportedEmbed;
import static it.obbemex.tv.SourcePlayerActivity.isSupportedPage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.player.NextEpisodeController;
import app.proxy.DataStore;
import app.worker.NamedThreadFactory;

import app.state.AppState;

import it.obbemex.tv.EpisodeTransitionActivity;
import it.obbemex.tv.PlayerActivity;
import it.obbemex.tv.SourcePlayerActivity;
import it.obbemex.tv.ToastflixActivity;

import app.model.EpisodeMeta;
import app.model.MediaItem;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EpisodeQueues {

  /**
   * One worker thread with a queue of 8 waiting jobs. A job beyond that gets
   * RejectedExecutionException, which prefetchEpisodes swallows.
   */
  public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
      1,
      1,
      30,
      TimeUnit.SECONDS,
      new ArrayBlockingQueue<>(8),
      new NamedThreadFactory(1)
  );

  // Queue persistence and UI helpers

  public static void saveQueue(Context context, Intent target, MediaItem current, List<MediaItem> next) {
    // The intent's existing catalog and the new episodes are merged into the stored catalog first,
    // so the buildQueue call below sees them.
    var queue = new ArrayList<>(parseSources(target.getStringExtra("episodeCatalog")));
    queue.addAll(next);
    saveCatalog(context, current, queue);
    var catalog = buildQueue(context, current);
    // The intent's catalog is replaced by the deduplicated result. episodeQueue receives what
    // nextEpisodes keeps from next.
    target.putExtra("episodeCatalog", serializeSources(catalog));
    var upcoming = nextEpisodes(current, next);
    var encoded = serializeSources(upcoming);
    target.putExtra("episodeQueue", encoded);
    if (isEpisodeItem(current)) {
      try {
        // Only episodes are cached; beyond 12 entries the oldest one is dropped.
        var cache = new JSONObject(queuePrefs(context).getString("cache", "{}"));
        // A full map loses its first key before a new URL is put, so 12 keys plus a new URL stay
        // at 12. Updating an existing URL removes nothing. A JSON or preferences error leaves the
        // cache as it was, while the intent extras are already set.
        if (cache.length() >= 12 && !cache.has(current.url)) {
          cache.remove(cache.keys().next());
        }
        cache.put(current.url, encoded);
        queuePrefs(context).edit().putString("cache", cache.toString()).apply();
      } catch (Exception ignored) {}
    }
  }

  public static List<MediaItem> readCachedQueue(Context context, MediaItem item) {
    try {
      // Returns the queue cached under this item's URL. Malformed stored JSON or a parse failure
      // yields an empty list.
      var cache = new JSONObject(queuePrefs(context).getString("cache", "{}"));
      return parseSources(cache.optString(item.url));
    } catch (Exception failure) {
      return Collections.emptyList();
    }
  }

  public static ArrayList<MediaItem> buildQueue(Context context, MediaItem current) {
    var catalog = new ArrayList<MediaItem>();
    // Only an activity has an intent to read, so any other context starts from the stored catalog
    // alone.
    if (context instanceof Activity) {
      catalog.addAll(parseSources(((Activity) context).getIntent().getStringExtra("episodeCatalog")));
    }
    try {
      var stored = new JSONObject(queuePrefs(context).getString("catalog", "{}"));
      catalog.addAll(parseSources(stored.optString(current.url)));
    } catch (Exception ignored) {}
    // The order of adds sets precedence in dedupeQueue: intent catalog entries win over stored
    // ones, and both win over the cached queue.
    catalog.add(current);
    catalog.addAll(readCachedQueue(context, current));
    return dedupeQueue(current, catalog);
  }

  public static ArrayList<MediaItem> dedupeQueue(MediaItem current, ArrayList<MediaItem> episodes) {
    // One entry per season:episode, first one wins, at most 100 entries.
    var ordered = new LinkedHashMap<String, MediaItem>();
    if (isEpisodeItem(current)) {
      // The current item is inserted first, so its season:episode key always maps to the current
      // item itself.
      ordered.put(current.meta.season + ":" + current.meta.episode, current);
    }
    for (var candidate : episodes) {
      if (!isEpisodeItem(candidate)) {
        continue;
      }
      // A candidate is kept only if it is the current URL or shares the series key. For example,
      // another show's 1×1 is skipped.
      if (!candidate.url.equals(current.url) && !sameSeriesKey(candidate, current)) {
        continue;
      }
      ordered.putIfAbsent(candidate.meta.season + ":" + candidate.meta.episode, candidate);
      // Stops at 100 distinct keys, so later candidates are never considered even if they would
      // sort earlier.
      if (ordered.size() >= 100) {
        break;
      }
    }
    var queue = new ArrayList<>(ordered.values());
    // Sorts by season, then episode, using key codes 0 and 1. For example, 2×1, 1×3, 1×2 become
    // 1×2, 1×3, 2×1.
    queue.sort(Comparator.comparingInt(new EntryPriorityKey(0)).thenComparingInt(new EntryPriorityKey(1)));
    return queue;
  }

  public static void markWatchedAndAdvance(Activity activity, DataStore store, MediaItem video) throws JSONException {
    // The queue comes from the intent's episodeQueue extra. saveQueue gets a throwaway Intent, so
    // only the preferences are updated, keyed by the first queued episode.
    var queue = nextEpisodes(video, parseSources(activity.getIntent().getStringExtra("episodeQueue")));
    if (!queue.isEmpty()) {
      saveQueue(activity, new Intent(), queue.get(0), queue);
    }
    // The data loaded after updateList is changed in memory and written back once by saveData at
    // the end, unless an earlier call throws.
    store.updateList("watched", video, true);
    var data = store.loadData();
    var timestamp = System.currentTimeMillis();
    recordWatched(data, video);
    if (isEpisodeItem(video)) {
      // Record the next episode in the history, or else the series page to pick one from.
      var upcoming = nextEpisodes(video, queue);
      if (!upcoming.isEmpty()) {
        recordHistory(data, toJson(upcoming.get(0)), 0, timestamp);
      } else {
        try {
          var pageUri = URI.create(video.referrer);
          // Only a plain https URL is recorded, with no user info, port, query or fragment, on one
          // of two host groups and with a series path. Examples are /it/titles/123-name/season-2
          // and /serie-tv/45-name.html.
          if (
              "https".equals(pageUri.getScheme())
                  && pageUri.getHost() != null
                  && pageUri.getUserInfo() == null
                  && pageUri.getPort() == -1
                  && pageUri.getQuery() == null
                  && pageUri.getFragment() == null
                  && (
                      (isStreamingUnity(pageUri.getHost()) && pageUri.getPath().matches("/it/titles/[1-9][0-9]*-[\\p{L}\\p{N}_-]+(?:/season-[0-9]+)?"))
                          || (isAltaHost(pageUri.getHost()) && pageUri.getPath().matches("/serie-tv/[0-9]+-[^/]+\\.html"))
                  )
          ) {
            // Strip the season/episode suffix from the title.
            var title = video.title.replaceFirst(" · [0-9]+×[0-9]+.*$", "");
            // "Show · 2×5 Pilot" becomes "Show". If nothing was stripped, a non-empty
            // group is used instead.
            if (title.equals(video.title) && !video.group.isEmpty()) {
              title = video.group;
            }
            // Recorded as a page item whose URL is the series referrer. It keeps the poster,
            // backdrop, year, external id and genres, with season -1 and episode 0.
            recordHistory(
                data,
                toJson(
                    new MediaItem(
                        title,
                        video.referrer,
                        "Scegli il prossimo episodio",
                        "",
                        "page",
                        "",
                        video.poster,
                        new EpisodeMeta("tv", video.meta.year, video.meta.externalId, -1, 0, video.meta.genres),
                        video.backdrop
                    )
                ),
                0,
                timestamp
            );
          }
        } catch (IllegalArgumentException ignored) {}
      }
    }
    store.saveData(data);
  }

  public static ArrayList<MediaItem> rebaseQueue(MediaItem current, List<MediaItem> next) {
    var episodes = new ArrayList<MediaItem>();
    for (var candidate : next) {
      try {
        // A referrer that fails to parse on either side leaves the candidate unchanged.
        var currentUri = URI.create(current.referrer);
        var candidateUri = URI.create(candidate.referrer);
        // Paths are compared with any trailing /season-N removed, so /it/titles/9-x/season-2 and
        // /it/titles/9-x match.
        if (shouldRedirect(currentUri.getHost(), candidate.referrer)
            && currentUri.getPath().replaceFirst("/season-[0-9]+$", "").equals(candidateUri.getPath().replaceFirst("/season-[0-9]+$", ""))
            && isEpisodeItem(candidate)) {
          // Same series page: merge the episode metadata with the current item's.
          candidate = new MediaItem(
              candidate.title,
              candidate.url,
              candidate.group,
              candidate.subtitle,
              candidate.kind,
              candidate.referrer,
              candidate.poster,
              mergeMeta(candidate.meta, current.meta),
              candidate.backdrop
          );
        }
      } catch (Exception ignored) {}
      // Candidates that fail the checks are still added unchanged. dedupeQueue then drops
      // non-episodes and other series.
      episodes.add(candidate);
    }
    return dedupeQueue(current, episodes);
  }

  public static void prefetchEpisodes(Activity activity, MediaItem episodeEntry, NextEpisodeController queue) {
    // Prefetches only for an episode, and only while the controller has no episodes yet.
    if (isEpisodeItem(episodeEntry) && !queue.hasEpisodes()) {
      var url = episodeEntry.referrer;
      // The profile is captured now, so mode 1 of the loader can drop results if the profile
      // changes during the fetch.
      var profile = AppState.profileName(activity);
      try {
        var uri = URI.create(url);
        // Only https referrers without user info, on the three recognised host groups, are
        // fetched. A malformed URI also ends the call here.
        if (!"https".equals(uri.getScheme()) || uri.getUserInfo() != null) {
          return;
        }
        if (!isStreamingUnity(uri.getHost()) && !isAltaHost(uri.getHost()) && !isEuroHost(uri.getHost())) {
          return;
        }
      } catch (Exception ignored) {
        return;
      }
      var activityRef = new WeakReference<>(activity);
      var controllerRef = new WeakReference<>(queue);
      try {
        // When the executor is full, the prefetch is dropped silently.
        executor.execute(new EpisodeLoaderTask(url, episodeEntry, activityRef, controllerRef, profile));
      } catch (RejectedExecutionException ignored) {}
    }
  }

  public static void launchPlayer(Activity currentActivity, MediaItem video, List<MediaItem> queue) {
    var key = video.url;
    var url = video.referrer;
    Intent target;
    // The player is chosen in this order: a valid stream URL, then a supported episode embed or
    // page, then any non-episode, and finally the transition activity for the remaining episodes.
    if (isStreamUrlValid(key)) {
      target = new Intent(currentActivity, ToastflixActivity.class);
    } else if (video.isEpisode() && (isSupportedEmbed(url, key) || isSupportedPage(key))) {
      // For a supported page key, page is the key and episode is empty. Otherwise page is the
      // referrer and episode is the key.
      target = new Intent(currentActivity, SourcePlayerActivity.class)
          .putExtra("page", isSupportedPage(key) ? key : url)
          .putExtra("episode", isSupportedPage(key) ? "" : key)
          .putExtra("title", video.title);
    } else if (!video.isEpisode()) {
      target = new Intent(currentActivity, PlayerActivity.class);
    } else {
      target = new Intent(currentActivity, EpisodeTransitionActivity.class);
    }
    if (currentActivity.getIntent().hasExtra("toastBinge")) {
      target.putExtra("toastBinge", currentActivity.getIntent().getStringExtra("toastBinge"));
    }
    // episodeCatalog is set before saveQueue, which reads it back from this same intent and merges
    // it.
    target.putExtra("episodeCatalog", serializeSources(buildQueue(currentActivity, video)));
    target.putExtra("video", toJson(video).toString())
        .putExtra("continuation", true)
        .putExtra("restart", true);
    saveQueue(currentActivity, target, video, queue);
    currentActivity.startActivity(target);
  }

  public static SharedPreferences queuePrefs(Context context) {
    // One preferences file per profile name keeps the queues of different profiles apart.
    return context.getSharedPreferences(AppState.profileName(context) + "_episode_queue", Context.MODE_PRIVATE);
  }

  public static void saveCatalog(Context context, MediaItem current, ArrayList<MediaItem> next) {
    if (!isEpisodeItem(current)) {
      return;
    }
    // New episodes are listed first, so for the same season:episode they win over the existing
    // catalog in dedupeQueue.
    var merged = new ArrayList<>(next);
    merged.addAll(buildQueue(context, current));
    var encoded = serializeSources(dedupeQueue(current, merged));
    try {
      var catalog = new JSONObject(queuePrefs(context).getString("catalog", "{}"));
      // Same bound as the cache, but at 8 URLs.
      if (catalog.length() >= 8 && !catalog.has(current.url)) {
        catalog.remove(catalog.keys().next());
      }
      catalog.put(current.url, encoded);
      queuePrefs(context).edit().putString("catalog", catalog.toString()).apply();
    } catch (Exception ignored) {}
  }
}
