/*
 * Runnable that packs one of five jobs into six untyped fields and picks the job by mode. Mode 0
 * runs on a background executor: it fetches a series page's episode links and reposts itself in
 * mode 1 on the main looper. Mode 1 then applies those links to the activity and the next-episode
 * controller. Mode 2 loads a page, either directly or through a proxy. Mode 3 chains a task source
 * to a SwitchRunnable on the main executor, and any other mode blocks on a task and feeds its
 * result into a step.
 */
package app.handlers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import app.player.NextEpisodeController;
import app.proxy.HostGroups;
import app.proxy.ProxiedPageLoader;
import app.proxy.ConnectProxyServer;
import app.proxy.SourceFetcher;
import app.proxy.StreamParser;
import app.proxy.WebProxy;
import app.tasks.CommandQueue;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import app.state.AppState;

import app.model.MediaItem;

import app.connection.TaskSource;
import app.connection.ConnectionRequest;

import app.pipeline.TaskStep;
import app.pipeline.ResultSink;

import app.errors.ErrorSink;

import app.results.TaskResult;

import app.executors.MainExecutor;

/**
 * Fields are typed Object because each mode stores different values in the same slots. Each case
 * casts them back, so pairing a constructor with the wrong mode fails with ClassCastException.
 */
public final class EpisodeLoaderTask implements Runnable {

  public final Object view;
  public final Object holder;
  public final Object entry;
  public final Object extra;

  public final Object url;

  public final int mode;

  // background
  public EpisodeLoaderTask(final String url, final MediaItem episodeEntry, final WeakReference<Activity> activityRef, final WeakReference<NextEpisodeController> controllerRef, final String profile) {
    // The profile name is stored so mode 1 can check it is still active. The activity and
    // controller are held through weak references, so the background fetch does not keep them
    // alive.
    this.mode = 0;
    this.url = url;
    this.entry = episodeEntry;
    this.view = activityRef;
    this.extra = controllerRef;
    this.holder = profile;
  }

  // ui
  public EpisodeLoaderTask(final WeakReference<Activity> activityRef, final WeakReference<NextEpisodeController> controllerRef, final String profile, final MediaItem episodeEntry, final ArrayList<MediaItem> episodeLinks) {
    // Mode 1 takes the profile in url and the fetched episode list in holder, matching the order
    // in which mode 0 reposts itself.
    this.mode = 1;
    this.view = activityRef;
    this.extra = controllerRef;
    this.url = profile;
    this.entry = episodeEntry;
    this.holder = episodeLinks;
  }

  /**
   * The upstream may be null, which makes mode 2 load the page directly without a proxy.
   */
  public EpisodeLoaderTask(final WebProxy server, final ConnectProxyServer upstream, final WebView webView, final String url, final Map<String, String> headers) {
    this.mode = 2;
    this.holder = server;
    this.entry = upstream;
    this.view = webView;
    this.url = url;
    this.extra = headers;
  }

  /**
   * Generic form for mode 3 and higher. The caller must place each value in the slot that its case
   * casts from.
   */
  public EpisodeLoaderTask(final Object url, final Object holder, final Object entry, final Object view, final Object extra, final int mode) {
    this.mode = mode;
    this.url = url;
    this.holder = holder;
    this.entry = entry;
    this.view = view;
    this.extra = extra;
  }

  @Override
  public final void run() {
    switch (mode) {
      // Loads the episode list of the series page in the background and hands it to the UI thread.
      case 0: {
        var url = (String) this.url;
        var entry = (MediaItem) this.entry;
        try {
          List<MediaItem> links = SourceFetcher.resolveSource(url, "");
          // rebaseQueue keeps only episodes of the current series and sorts them by season, then
          // episode.
          var queue = EpisodeQueues.rebaseQueue(entry, links);

          // A continuation is another URL in the queue with the current season. For example, if
          // the current episode is 2×5 and 2×6 is present, no second fetch happens.
          var hasContinuation = queue.stream().anyMatch(it ->
              !it.url.equals(entry.url) && it.meta.season == entry.meta.season
          );
          if (!hasContinuation) {
            // No other episode of this season yet: follow the link of the matching season.
            for (var event : links) {
              // Only an episode-type link titled exactly "Stagione " followed by the current
              // season number, such as "Stagione 2", is followed.
              if (!event.isEpisode() || !event.title.equals("Stagione " + entry.meta.season)) {
                continue;
              }
              var base = URI.create(url);
              URI.create(event.url);
              // The season page is fetched only if shouldRedirect accepts its URL for the series
              // page's host. The loop stops at the first title match either way.
              if (HostGroups.shouldRedirect(base.getHost(), event.url)) {
                queue = EpisodeQueues.rebaseQueue(entry, SourceFetcher.resolveSource(event.url, ""));
              }
              break;
            }
          }

          // Results go to the main thread because mode 1 touches the activity and the controller's
          // list. Any failure before this point drops the whole job silently.
          new Handler(Looper.getMainLooper()).post(
              new EpisodeLoaderTask((WeakReference<Activity>) view, (WeakReference<NextEpisodeController>) extra, (String) holder, entry, queue)
          );
        } catch (Exception failure) {
          // Failures are ignored.
        }
        break;
      }
      case 1: {
        var entry = (MediaItem) this.entry;
        Activity activity = ((WeakReference<Activity>)view).get();
        NextEpisodeController queue = ((WeakReference<NextEpisodeController>)extra).get();
        // Stops if the activity or controller was collected, the activity is closing, or the
        // profile changed during the fetch. This keeps results out of another profile's storage.
        if (activity == null || queue == null || activity.isFinishing() || activity.isDestroyed() || !url.equals(AppState.profileName(activity))) {
          return;
        }
        // The catalog is persisted first, so saveQueue's buildQueue already sees the new episodes.
        EpisodeQueues.saveCatalog(activity, entry, (ArrayList<MediaItem>) holder);
        List<MediaItem> players = StreamParser.nextEpisodes(entry, (List<MediaItem>) holder);
        EpisodeQueues.saveQueue(activity, activity.getIntent(), entry, players);
        // The queue is filled only when the controller has none yet, so a queue set up meanwhile
        // is not overwritten or duplicated.
        if (queue.episodes.isEmpty() && !players.isEmpty()) {
          queue.episodes.addAll(players);
        }
        break;
      }
      case 2: {
        var server = (WebProxy) holder;
        var upstream = (ConnectProxyServer) entry;
        var webView = (WebView) view;
        var url = (String) this.url;
        var headers = (Map<String, String>) extra;
        // A closed proxy server gets no page load, and a newly supplied upstream is closed so it
        // does not outlive the server.
        if (server.closed) {
          if (upstream != null) {
            upstream.close();
          }
        } else if (upstream == null) {
          webView.loadUrl(url, headers);
        } else {
          // The upstream is attached to the server before the proxied load is queued on the shared
          // loader executor.
          server.server = upstream;
          WebProxy.loader.execute(new ProxiedPageLoader(server, upstream, webView, url, headers));
        }
        break;
      }
      case 3: {
        var taskSource = ((CommandQueue) url);
        var cancelFlag = ((TaskSource) holder);
        var loadingGuard = ((AtomicBoolean) entry);
        var request = ((ConnectionRequest) view);
        var requestCounter = ((AtomicBoolean) extra);
        // The listener runs on the main executor once the task completes, whether it succeeded or
        // failed.
        cancelFlag
            .run()
            .addOnCompleteListener(
                new SwitchRunnable(
                    taskSource,
                    loadingGuard,
                    request,
                    requestCounter,
                    4),
                MainExecutor.INSTANCE
            );
        break;
      }
      default: {
        TaskStep task = ((TaskStep) url);
        TaskCompletionSource sourceResult = (TaskCompletionSource)holder;
        Context context = (Context)entry;
        ResultSink outputStore = (ResultSink)view;
        ErrorSink errorChain = (ErrorSink)extra;
        try {
            // Tasks.await blocks until the source task finishes, so this mode must not run on the
            // main thread. An interruption or a failed task is rethrown unchecked.
            task.apply(context, (TaskResult) Tasks.await(sourceResult.getTask()), outputStore, errorChain);
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException(e);
        }
        break;
      }
    }
  }
}
