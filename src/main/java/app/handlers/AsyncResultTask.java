/*
 * Runnable that carries one of several deferred results, picked by the mode set in its
 * constructor, and applies it when run. Mode 0 hands a loaded detail record to the main activity,
 * but only if the navigation and load counters still match the ones captured at construction, so
 * stale loads are dropped. Mode 1 decodes an artwork file, stores it in the shared memory cache
 * and posts it to every image view still waiting on the same key. Mode 2 checks and queues a
 * player command, and any other mode parses a protobuf document and adds it to a shared map.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.documents.DocumentWrapper;
import app.documents.ProtoDocument;
import views.ErrorViews;
import app.events.CallbackHandle;
import app.filters.DocumentFilter;
import app.model.MediaItem;
import app.player.ArtworkLoader;
import app.proto.ProtoParser;
import app.session.ControllerInfo;
import app.session.ErrorResult;
import app.session.NoOpCallback;
import app.session.PlaybackController;
import app.session.PlayerCommandTask;
import app.session.PlayerController;
import app.support.RemoteDocument;
import app.tasks.CommandQueue;
import app.tasks.DocumentConverter;
import app.time.Timestamp;
import app.worker.ActionRunnable;
import com.google.protobuf.InvalidProtocolBufferException;
import it.obbemex.tv.MainActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public final class AsyncResultTask implements Runnable {
    /**
     * Selects the branch in run and is fixed by the constructor; the six other fields are untyped
     * slots whose meaning depends on mode, so passing a mode with the wrong argument set makes run
     * fail with ClassCastException.
     */
    public final int mode;
    public final Object owner;
    public final Object payload;
    public final Object extra;
    public final Object secondary;
    public final int primaryId;
    public final int secondaryId;

    /**
     * Mode 1 constructor: width and height fill the two int slots and become the sampling bounds
     * passed to decodeSampled.
     */
    public AsyncResultTask(ArtworkLoader artworkLoader, String key, String url, File file, int width, int height) {
        this.mode = 1;
        this.owner = artworkLoader;
        this.payload = key;
        this.extra = url;
        this.secondary = file;
        this.primaryId = width;
        this.secondaryId = height;
    }

    /**
     * Mode 0 constructor: it captures the activity's navigation version and load revision at
     * request time so that run can reject the result if either has moved on.
     */
    public AsyncResultTask(MainActivity activity, int navVersion, int loadRevision, JSONObject cached, MediaItem mediaItem, JSONObject detail) {
        this.mode = 0;
        this.owner = activity;
        this.primaryId = navVersion;
        this.secondaryId = loadRevision;
        this.payload = cached;
        this.secondary = mediaItem;
        this.extra = detail;
    }

    /**
     * General constructor for mode 2 and above; the caller must supply objects whose types match
     * the casts in the chosen branch.
     */
    public AsyncResultTask(Object owner, Object payload, int primaryId, int secondaryId, Object extra, Object secondary, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.extra = extra;
        this.secondary = secondary;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                MainActivity activity = (MainActivity) owner;
                JSONObject cached = (JSONObject) payload;
                MediaItem item = (MediaItem) secondary;
                JSONObject detail = (JSONObject) extra;
                // Both counters must equal the captured values; for example, if navVersion was 4
                // at request time and is now 5, the result is discarded.
                if (!activity.isDestroyed() && activity.navVersion == primaryId && activity.loadRevision == secondaryId) {
                    // The detail is written to the page cache, under a key built from the item's
                    // external id, only when no cached copy was passed in, so a cache hit is not
                    // rewritten.
                    if (cached == null) {
                        activity.catalogConfig.putPage("detail:" + item.meta.externalId, detail);
                    }
                    activity.selectedItem = item;
                    activity.detailJson = detail;
                    return;
                }
                return;
            case 1:
                ArtworkLoader artworkLoader = (ArtworkLoader) owner;
                String key = (String) payload;
                String url = (String) extra;
                File file = (File) secondary;
                Bitmap bitmap = null;
                try {
                    // Decoding is skipped when the loader no longer reports this key as loading
                    // this url, which leaves bitmap null; any decode exception also yields null.
                    if (artworkLoader.isLoadingInto(key, url)) {
                        bitmap = ArtworkLoader.decodeSampled(file, url, primaryId, secondaryId);
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
                // Only successful decodes are cached, so a failure leaves no cache entry under the
                // key.
                if (bitmap != null) {
                    ArtworkLoader.memoryCache.put(key, bitmap);
                }
                List<WeakReference> waiters;
                // The waiter list is removed while holding the map's lock, so each list is taken
                // by a single task; waiters are dropped even when decoding failed.
                synchronized (artworkLoader.pendingRequests) {
                    waiters = (List<WeakReference>) artworkLoader.pendingRequests.remove(key);
                }
                if (waiters != null) {
                    if (bitmap != null) {
                        for (WeakReference weakReference : waiters) {
                            // Views are held weakly and collected ones are skipped; each live view
                            // receives the bitmap through post, so the update runs on the UI
                            // thread.
                            View view = (ImageView) weakReference.get();
                            if (view != null) {
                                view.post(new ActionRunnable(view, url, bitmap, 9));
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            case 2:
                PlaybackController playbackController = (PlaybackController) owner;
                ControllerInfo controllerInfo = (ControllerInfo) payload;
                PlayerController playerController = (PlayerController) extra;
                PlayerCommandTask playerCommandTask = (PlayerCommandTask) secondary;
                CommandQueue commandQueue = playbackController.commandQueue;
                // When the queue refuses this controller and command code, the request identified
                // by secondaryId is answered with an ErrorResult of -4 and nothing is prepared.
                if (!commandQueue.canRun(controllerInfo, primaryId)) {
                    PlaybackController.reject(controllerInfo, secondaryId, new ErrorResult(-4));
                    return;
                }
                CallbackHandle callbackHandle = playerController.callbackHandle;
                playerController.prepare(controllerInfo);
                Objects.requireNonNull(callbackHandle);
                // Code 27 invokes the command task at once and queues a no-op in its place; every
                // other code defers the invocation into the queue as a lambda.
                if (primaryId == 27) {
                    playerCommandTask.invoke(playerController, controllerInfo, secondaryId);
                    commandQueue.submit(controllerInfo, primaryId, new NoOpCallback());
                    return;
                } else {
                    commandQueue.submit(controllerInfo, primaryId, () -> {
                        playerCommandTask.invoke(playerController, controllerInfo, secondaryId);
                    });
                    return;
                }
            default:
                RemoteDocument remoteDocument = (RemoteDocument) owner;
                byte[] bytes = (byte[]) payload;
                DocumentFilter documentFilter = (DocumentFilter) extra;
                HashMap documents = (HashMap) secondary;
                ProtoDocument protoDocument = null;
                try {
                    // The bytes are parsed as protobuf, converted, then stamped with a Timestamp
                    // built from secondaryId and primaryId in that order.
                    protoDocument = ((DocumentConverter) remoteDocument.converter).convert(ProtoParser.parse(bytes));
                    protoDocument.wrapper = new DocumentWrapper(new Timestamp(secondaryId, primaryId));
                } catch (InvalidProtocolBufferException e) {
                    ErrorViews.log("MaybeDocument failed to parse: %s", e);
                    throw null;
                }
                // A null filter accepts every document; otherwise the filter's Boolean result
                // decides. Puts lock the map itself, so concurrent tasks filling the same map must
                // use that lock, and a later document with the same key replaces the earlier one.
                if (documentFilter == null || ((Boolean) documentFilter.apply(protoDocument)).booleanValue()) {
                    synchronized (documents) {
                        documents.put(protoDocument.key, protoDocument);
                    }
                    return;
                }
                return;
        }
    }
}
