package app.handlers;

import android.graphics.Bitmap;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import app.audio.AudioTrackPool;
import app.audio.ReleaseCallback;
import app.catalog.ChannelList;
import app.collect.CommandButton;
import app.compat.CompatSessionImpl;
import app.compat.MetadataKeys;
import app.compat.PlaybackDescription;
import app.compat.QueueEntry;
import app.concurrent.FutureUtils;
import app.control.ControllerRecord;
import app.future.ArtworkFuture;
import app.future.FutureResult;
import app.media.MediaMetadata;
import app.media.PlayerCommands;
import app.media.QueueItem;
import app.model.MediaItem;
import app.proxy.FallbackDns;
import app.proxy.ConnectProxyServer;
import app.proxy.RequestLog;
import app.proxy.WebProxy;
import app.session.ArtworkLoader;
import app.session.ConnectionRequest;
import app.session.ConnectionResult;
import app.session.ControllerCallbacks;
import app.session.ControllerCommandSet;
import app.session.ControllerInfo;
import app.session.ExtrasKeys;
import app.session.PlaybackController;
import app.session.PlaybackInfo;
import app.session.PlayerController;
import app.session.PlayerHolder;
import app.session.ResultCallback;
import app.session.ResultCallbackProxy;
import app.session.ResultListener;
import app.session.SessionCommandGroup;
import app.session.SessionExtras;
import app.session.SessionHolder;
import app.sink.AudioSink;
import app.tasks.CommandQueue;
import app.worker.AppLogger;
import app.worker.ItemConsumer;
import app.worker.TaskRunnable;

import it.obbemex.tv.MainActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Dns;

/**
 * Runs one of several jobs chosen by kind. target and arg1 to arg3 are untyped and cast per case,
 * so callers must pass exactly the types that case expects or run throws ClassCastException. Any
 * kind above 7 runs the default branch.
 */
public final class SwitchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public SwitchRunnable(Object target, Object arg1, Object arg2, Object arg3, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }
    @Override
    public final void run() {
        switch (kind) {
            // If the position has an entry in the action map, only the selection moves and the
            // screen is redrawn. Otherwise the item at that position opens, and openDefault
            // receives null when the list has none there.
            case 0:
                MainActivity activity = (MainActivity) target;
                Map actions = (SortedMap) arg1;
                Integer position = (Integer) arg2;
                ChannelList list = (ChannelList) arg3;
                if (actions.containsKey(position)) {
                    activity.catalogSection.selectedIndex = position;
                    activity.render();
                } else {
                    activity.openDefault((MediaItem) ((TreeMap) list.itemsByPosition).get(position), false);
                }
                break;
            // Copies one direction of a socket pair.
            case 1:
                ConnectProxyServer proxy = (ConnectProxyServer) target;
                Socket from = (Socket) arg1;
                Socket to = (Socket) arg2;
                AtomicLong total = (AtomicLong) arg3;
                try {
                    proxy.pipe(from.getInputStream(), to.getOutputStream(), total);
                    // After a clean end of input, only the output side is shut, so the peer sees
                    // end of stream while the other direction can keep running.
                    to.shutdownOutput();
                } catch (IOException ignored) {
                    try {
                        // On any I/O error the destination socket is closed outright, which ends
                        // both of its streams.
                        to.close();
                    } catch (IOException ignored2) {
                    }
                }
                break;
            // Makes a blocking DNS lookup, so this kind must run off the main thread. Its result
            // is handed back through mainHandler.
            case 2: {
                WebProxy proxy2 = (WebProxy) target;
                String url = (String) arg1;
                WebView view = (WebView) arg2;
                Map<String, String> headers = (Map<String, String>) arg3;
                // The host counts as blocked when it resolves to nothing or only to a local address.
                boolean blocked;
                try {
                    List<InetAddress> addresses = Dns.SYSTEM.lookup("streamingunity.fun");
                    blocked = addresses.isEmpty();
                    for (InetAddress address : addresses) {
                        // A single loopback or wildcard address marks the host as blocked, even if
                        // other returned addresses look usable.
                        if (address.isLoopbackAddress() || address.isAnyLocalAddress()) {
                            blocked = true;
                        }
                    }
                } catch (UnknownHostException ignored) {
                    blocked = true;
                }
                // This stays null when the host resolves normally or the fallback cannot be
                // created, and the loader task then gets null.
                ConnectProxyServer fallbackProxy = null;
                if (blocked) {
                    try {
                        fallbackProxy = new ConnectProxyServer(new FallbackDns());
                    } catch (IOException error) {
                        // A failed fallback is only logged; loading still goes ahead without it.
                        RequestLog.logRequest(url, "WEB_DNS_ROUTE_UNAVAILABLE");
                    }
                }
                WebProxy.mainHandler.post(new EpisodeLoaderTask(proxy2, fallbackProxy, view, url, headers));
                break;
            }
            case 3: {
                android.media.AudioTrack track = (android.media.AudioTrack) target;
                AudioSink audioSink = (AudioSink) arg1;
                Handler trackHandler = (Handler) arg2;
                ReleaseCallback callback = (ReleaseCallback) arg3;
                // The return makes the finally block the only way out, so this case never falls
                // through into case 4.
                try {
                    track.flush();
                    track.release();
                    return;
                } finally {
                    // The notice is posted only while the handler's looper thread is alive, and
                    // never when there is no sink.
                    if (audioSink != null && trackHandler.getLooper().getThread().isAlive()) {
                        trackHandler.post(new TaskRunnable(18, audioSink, callback));
                    }
                    // pendingReleases must have been raised once for each release scheduled. Once
                    // it reaches zero the executor is shut down and nulled, so the next scheduler
                    // has to create a new one. Extra decrements carry it past zero, and then it
                    // never shuts down.
                    synchronized (AudioTrackPool.releaseLock) {
                        AudioTrackPool.pendingReleases--;
                        if (AudioTrackPool.pendingReleases == 0) {
                            AudioTrackPool.releaseExecutor.shutdown();
                            AudioTrackPool.releaseExecutor = null;
                        }
                    }
                }
            }
            case 4:
                CommandQueue queue = (CommandQueue) target;
                AtomicBoolean cancelled = (AtomicBoolean) arg1;
                ConnectionRequest request = (ConnectionRequest) arg2;
                AtomicBoolean bufferCleared = (AtomicBoolean) arg3;
                // Checking and handling under queue.lock keeps the cancel test and handle atomic
                // against anyone who sets cancelled while holding the same lock.
                synchronized (queue.lock) {
                    if (!cancelled.get()) {
                        queue.handle(request);
                    } else {
                        // A cancelled request is never handled; bufferCleared records that
                        // instead.
                        bufferCleared.set(true);
                    }
                }
                break;
            case 5: {
                ArtworkLoader loader = (ArtworkLoader) target;
                AtomicInteger processed = (AtomicInteger) arg1;
                ArrayList<QueueItem> items = (ArrayList<QueueItem>) arg2;
                ArrayList<ArtworkFuture> futures = (ArrayList<ArtworkFuture>) arg3;
                // Every finished artwork future triggers one run. Only the run that brings the
                // count to items.size() builds the queue, so items and futures must be
                // index-aligned and of equal length.
                int completed = processed.incrementAndGet();
                if (completed == items.size()) {
                    ArrayList<QueueEntry> result = new ArrayList<>();
                    for (int i = 0; i < futures.size(); i++) {
                        ArtworkFuture future = futures.get(i);
                        Bitmap bitmap = null;
                        if (future != null) {
                            try {
                                // A null, cancelled or failed future leaves this entry without a
                                // bitmap. A failure is logged, and the queue is still built.
                                bitmap = (Bitmap) FutureUtils.getDone(future);
                            } catch (CancellationException | ExecutionException e) {
                                synchronized (AppLogger.lock) {
                                    Log.d("MediaSessionLegacyStub", AppLogger.appendThrowable("Failed to get bitmap", e));
                                }
                            }
                        }
                        QueueItem item = items.get(i);
                        String canonicalMediaUri = item.mediaId;
                        // An empty media id is passed on as null.
                        if (canonicalMediaUri.equals("")) {
                            canonicalMediaUri = null;
                        }
                        MediaMetadata metadata = item.metadata;
                        Bitmap loadedArtwork = bitmap != null ? bitmap : null;
                        Bundle extras = metadata.extras;
                        CharSequence title = metadata.title;
                        AbstractCollection<String> customActionIds = metadata.customActionIds;
                        Integer mediaType = metadata.mediaType;
                        Integer folderType = metadata.folderType;
                        // The extras are copied so that adding keys never changes the metadata's
                        // own Bundle.
                        Bundle mergedExtras = extras != null ? new Bundle(extras) : null;
                        // A folder type of -1 is treated like a missing one and gets no extra.
                        int i2 = folderType != null && folderType.intValue() != -1 ? 1 : 0;
                        int i3 = mediaType != null ? 1 : 0;
                        if (i2 != 0 || i3 != 0) {
                            if (mergedExtras == null) mergedExtras = new Bundle();
                            if (i2 != 0) mergedExtras.putLong("android.media.extra.BT_FOLDER_TYPE", (long)ExtrasKeys.btFolderType(folderType));
                            if (i3 != 0) {
                                mergedExtras.putLong("androidx.media3.session.EXTRAS_KEY_MEDIA_TYPE_COMPAT", (long)mediaType);
                            }
                        }
                        if (!customActionIds.isEmpty()) {
                            if (mergedExtras == null) mergedExtras = new Bundle();
                            mergedExtras.putStringArrayList("androidx.media.utils.extras.CUSTOM_BROWSER_ACTION_ID_LIST", new ArrayList<>(customActionIds));
                        }
                        CharSequence compatTitle = metadata.displayTitle;
                        CharSequence compatSubtitle = metadata.subtitle;
                        CharSequence compatDescription = metadata.description;
                        // Without a display title, the first three non-empty fields in
                        // descriptionKeys order become title, subtitle and description. With only
                        // two found, the description stays null. Keys not listed in the switch are
                        // skipped.
                        if (compatTitle == null) {
                            CharSequence[] descriptionSlots = new CharSequence[3];
                            for (int slot = 0, keyIndex = 0; slot < descriptionSlots.length && keyIndex < MetadataKeys.descriptionKeys.length; keyIndex++) {
                                String key = MetadataKeys.descriptionKeys[keyIndex];
                                switch (key) {
                                    case "android.media.metadata.TITLE":
                                        compatTitle = title;
                                        break;
                                    case "android.media.metadata.ALBUM":
                                        compatTitle = metadata.album;
                                        break;
                                    case "android.media.metadata.ALBUM_ARTIST":
                                        compatTitle = metadata.albumArtist;
                                        break;
                                    case "android.media.metadata.ARTIST":
                                        compatTitle = metadata.artist;
                                        break;
                                    case "android.media.metadata.WRITER":
                                        compatTitle = metadata.writer;
                                        break;
                                    case "android.media.metadata.COMPOSER":
                                        compatTitle = metadata.composer;
                                        break;
                                    default:
                                        compatTitle = null;
                                        break;
                                }
                                if (!TextUtils.isEmpty(compatTitle)) {
                                    descriptionSlots[slot++] = compatTitle;
                                }
                            }
                            compatTitle = descriptionSlots[0];
                            compatSubtitle = descriptionSlots[1];
                            compatDescription = descriptionSlots[2];
                        } else {
                            if (mergedExtras == null) mergedExtras = new Bundle();
                            // With a display title set, the plain title is still kept in the
                            // extras.
                            mergedExtras.putCharSequence("androidx.media3.mediadescriptioncompat.title", title);
                        }
                        Uri convertedIconUri = metadata.artworkUri;
                        Uri validatedMediaUri = item.request.mediaUri;
                        PlaybackDescription description = new PlaybackDescription(
                            canonicalMediaUri, compatTitle, compatSubtitle, compatDescription,
                                loadedArtwork, convertedIconUri, mergedExtras, validatedMediaUri);
                        // i starts at 0, so the queue id is always the list index.
                        long queueId = i == -1 ? -1L : i;
                        result.add(new QueueEntry(description, queueId));
                    }
                    SessionHolder.updateQueue(((SessionHolder) loader.owner).compatSession, result);
                }
                break;
            }
            case 6: {
                PlaybackController controller = (PlaybackController) target;
                ControllerInfo info = (ControllerInfo) arg1;
                PlayerController playerController = (PlayerController) arg2;
                ResultCallback callbacks = (ResultCallback) arg3;
                CommandQueue cq = controller.controllers;
                boolean connected = false;
                try {
                    // The controller leaves the pending set first, so it never stays there even if
                    // this attempt aborts.
                    controller.pendingControllers.remove(info);
                    // Every return before connected is set ends in onDisconnected through the
                    // finally block.
                    if (playerController.isReleased()) return;
                    ControllerCallbacks cb = (ControllerCallbacks) info.callbacks;
                    AppLogger.checkNotNull(cb);
                    IBinder iface = ((ResultCallbackProxy) cb.callback).asBinder();
                    ConnectionResult connResult = playerController.onConnect(info);
                    // A repeated request is only warned about; the controller is added again.
                    if (cq.isConnected(info)) {
                        AppLogger.warn("MediaSessionStub", "Controller " + info + " has sent connection request multiple times");
                    }
                    cq.addController(iface, info, connResult.sessionCommands, connResult.playerCommands);
                    ControllerRecord record = cq.recordFor(info);
                    if (record == null) {
                        AppLogger.warn("MediaSessionStub", "Ignoring connection request from unknown controller info");
                        return;
                    }
                    PlayerHolder ph = playerController.player;
                    PlaybackInfo playbackCmds = controller.createPlaybackInfo(ph.currentState());
                    MediaSession.Token platformToken = (MediaSession.Token) ((CompatSessionImpl) playerController.legacyStub.sessionCompat.impl).token.inner;
                    // A custom layout or button preferences missing from the connection result
                    // fall back to the player's defaults.
                    CommandButton sessionCmdToggle = (connResult.customLayout == null) ? playerController.defaultCustomLayout : connResult.customLayout;
                    CommandButton cmdButton = (connResult.buttonPreferences == null) ? playerController.defaultButtonPreferences : connResult.buttonPreferences;
                    CommandButton sessionButton = playerController.commandButtons;
                    SessionCommandGroup sessionCmds = connResult.sessionCommands;
                    PlayerCommands sessionCmdButtons = connResult.playerCommands;
                    PlayerCommands playbackCommands = ph.availableCommands();
                    SessionExtras tokenExtras = playerController.token.tokenExtras;
                    Bundle tokenExtrasCopy = new Bundle(tokenExtras.extras);
                    Bundle commandEvent = playerController.sessionExtras;
                    ControllerCommandSet commands = new ControllerCommandSet(controller,
                            sessionCmdToggle, cmdButton, sessionButton, sessionCmds, sessionCmdButtons, playbackCommands,
                            tokenExtrasCopy, commandEvent, playbackCmds, platformToken);
                    // Released is checked again just before sending, so a release while the state
                    // was being built still ends in onDisconnected.
                    if (playerController.isReleased()) return;
                    try {
                        // The sequence number is taken from the record before onConnected is sent.
                        int controllerSeq = record.nextSequence();
                        Bundle playbackState = commands.toBundle(info.interfaceVersion);
                        ((ResultCallbackProxy) callbacks).onConnected(controllerSeq, playbackState);
                        connected = true;
                    } catch (RemoteException cannot) {
                    }

                    if (connected && (!playerController.trackSystemControllers || !PlayerController.isSystemController(info))) {
                        playerController.callback.getClass();
                    }
                } finally {
                    // A controller that did not get connected is told so.
                    if (!connected) {
                        try {
                            ((ResultCallbackProxy) callbacks).onDisconnected();
                        } catch (RemoteException ignored) {
                        }
                    }
                }
                break;
            }
            case 7: {
                PlayerController playerController = (PlayerController) target;
                FutureResult result = (FutureResult) arg1;
                ItemConsumer consumer = (ItemConsumer) arg2;
                ArtworkFuture artworkFuture = (ArtworkFuture) arg3;
                // The result is always completed. It completes with null when released, without
                // calling the consumer, and with null on success. Any Throwable from the consumer
                // fails it, including Errors.
                if (playerController.isReleased()) {
                    result.complete(null);
                    return;
                }
                try {
                    consumer.accept(artworkFuture);
                    result.complete(null);
                } catch (Throwable failure) {
                    result.fail(failure);
                }
                break;
            }
            default:
                PlayerController playerController = (PlayerController) target;
                ResultListener queueController = (ResultListener) arg1;
                ControllerInfo info = (ControllerInfo) arg2;
                List queueEntries = (List) arg3;
                // After release the result is dropped with no callback.
                if (playerController.isReleased()) return;
                queueController.onResult(playerController.player, info, queueEntries);
                break;
        }
    }
}
