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

/**
 * Carries one of four deferred results, chosen by mode. Mode 0 is detail for MainActivity, 1 is
 * decoded artwork and 2 is a player command; any other value is a parsed document. The fields are
 * untyped and cast per mode.
 */
public final class AsyncResultTask implements Runnable {
    public final int mode;
    public final Object owner;
    public final Object payload;
    public final Object extra;
    public final Object secondary;
    public final int primaryId;
    public final int secondaryId;

    public AsyncResultTask(ArtworkLoader artworkLoader, String str, String str2, File file, int i, int i2) {
        this.mode = 1;
        this.owner = artworkLoader;
        this.payload = str;
        this.extra = str2;
        this.secondary = file;
        this.primaryId = i;
        this.secondaryId = i2;
    }

    public AsyncResultTask(MainActivity mainActivity, int i, int i2, JSONObject jSONObject, MediaItem mediaItem, JSONObject jSONObject2) {
        this.mode = 0;
        this.owner = mainActivity;
        this.primaryId = i;
        this.secondaryId = i2;
        this.payload = jSONObject;
        this.secondary = mediaItem;
        this.extra = jSONObject2;
    }

    /**
     * The caller picks the mode, and the objects must match the casts in that mode's branch.
     */
    public AsyncResultTask(Object obj, Object obj2, int i, int i2, Object obj3, Object obj4, int i3) {
        this.mode = i3;
        this.owner = obj;
        this.payload = obj2;
        this.primaryId = i;
        this.secondaryId = i2;
        this.extra = obj3;
        this.secondary = obj4;
    }

    @Override
    public void run() {
        int i = this.mode;
        Object obj = this.owner;
        Object obj2 = this.payload;
        int i2 = this.primaryId;
        int i3 = this.secondaryId;
        Object obj3 = this.extra;
        Object obj4 = this.secondary;
        switch (i) {
            case 0:
                MainActivity mainActivity = (MainActivity) obj;
                JSONObject jSONObject = (JSONObject) obj2;
                MediaItem mediaItem = (MediaItem) obj4;
                JSONObject jSONObject2 = (JSONObject) obj3;
                // Both counters must still equal the values captured at launch. Otherwise the user
                // has moved on and the detail is discarded.
                if (!mainActivity.isDestroyed() && mainActivity.navVersion == i2 && mainActivity.loadRevision == i3) {
                    // The detail JSON is written to the page cache only when payload is null,
                    // under "detail:" plus the record key.
                    if (jSONObject == null) {
                        mainActivity.catalogConfig.putPage("detail:" + mediaItem.meta.externalId, jSONObject2);
                    }
                    mainActivity.selectedItem = mediaItem;
                    mainActivity.detailJson = jSONObject2;
                    return;
                }
                return;
            case 1:
                ArtworkLoader artworkLoader = (ArtworkLoader) obj;
                String str = (String) obj2;
                String str2 = (String) obj3;
                File file = (File) obj4;
                int i5 = i2;
                int i6 = i3;
                Bitmap bitmap2 = null;
                try {
                    // Decoding is skipped when the loader no longer reports this URL as loading
                    // into this target. A decode exception counts as no bitmap.
                    if (artworkLoader.isLoadingInto(str, str2)) {
                        bitmap2 = ArtworkLoader.decodeSampled(file, str2, i5, i6);
                    }
                } catch (Exception e) {
                    bitmap2 = null;
                }
                if (bitmap2 != null) {
                    ArtworkLoader.memoryCache.put(str, bitmap2);
                }
                List<WeakReference> remove;
                // Removing the waiter list under the lock hands each list out exactly once.
                synchronized (artworkLoader.pendingRequests) {
                    remove = (List<WeakReference>) artworkLoader.pendingRequests.remove(str);
                }
                if (remove != null) {
                    // When decoding fails, the waiters are dropped without an image. Views are
                    // held weakly, so collected ones are skipped, and each update is posted to its
                    // view's thread.
                    if (bitmap2 != null) {
                        for (WeakReference weakReference : remove) {
                            View view = (ImageView) weakReference.get();
                            if (view != null) {
                                view.post(new ActionRunnable(view, str2, bitmap2, 9));
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            case 2:
                PlaybackController playbackController = (PlaybackController) obj;
                ControllerInfo controllerInfo = (ControllerInfo) obj2;
                PlayerController playerController = (PlayerController) obj3;
                PlayerCommandTask playerCommandTask = (PlayerCommandTask) obj4;
                CommandQueue commandQueue = playbackController.commandQueue;
                // A command the queue refuses for this controller is rejected with ErrorResult(-4)
                // and never reaches the player.
                if (!commandQueue.canRun(controllerInfo, i2)) {
                    PlaybackController.reject(controllerInfo, i3, new ErrorResult(-4));
                    return;
                }
                CallbackHandle callbackHandle = playerController.callbackHandle;
                playerController.prepare(controllerInfo);
                // callbackHandle is read before prepare and must be non-null, or this throws.
                Objects.requireNonNull(callbackHandle);
                // Code 27 runs at once and queues a no-op in its place. Every other code runs only
                // when the queue reaches it.
                if (i2 == 27) {
                    playerCommandTask.invoke(playerController, controllerInfo, i3);
                    commandQueue.submit(controllerInfo, i2, new NoOpCallback());
                    return;
                } else {
                    commandQueue.submit(controllerInfo, i2, () -> {
                        playerCommandTask.invoke(playerController, controllerInfo, i3);
                    });
                    return;
                }
            default:
                RemoteDocument remoteDocument = (RemoteDocument) obj;
                byte[] bArr = (byte[]) obj2;
                int i7 = i2;
                int i8 = i3;
                DocumentFilter documentFilter = (DocumentFilter) obj3;
                HashMap hashMap = (HashMap) obj4;
                ProtoDocument protoDocument = null;
                try {
                    protoDocument = ((DocumentConverter) remoteDocument.converter).convert(ProtoParser.parse(bArr));
                    // Timestamp takes secondaryId first, then primaryId.
                    protoDocument.wrapper = new DocumentWrapper(new Timestamp(i8, i7));
                } catch (InvalidProtocolBufferException e2) {
                    // A parse failure is logged and ends the task with an exception, and nothing
                    // is stored.
                    ErrorViews.log("MaybeDocument failed to parse: %s", e2);
                    throw null;
                }
                // A null filter accepts every document. The shared map is written under its own
                // monitor, and a later document with the same key replaces the earlier one.
                if (documentFilter == null || ((Boolean) documentFilter.apply(protoDocument)).booleanValue()) {
                    synchronized (hashMap) {
                        hashMap.put(protoDocument.key, protoDocument);
                    }
                    return;
                }
                return;
        }
    }
}
