/*
 * Runs one deferred command chosen by mode. Mode 0 opens a MediaItem in MainActivity, but only
 * while the activity is alive and its navVersion still equals requestId, so a result from an older
 * navigation is dropped. Any other mode hands a CommandRequest to a SessionHolder. The command is
 * checked against the session's commandPolicy, the controller is bound to the caller and the
 * callback receives the ControllerInfo. With autoPlay set, the controller then publishes its
 * state.
 */
package app.handlers;

import android.content.Intent;
import android.os.RemoteException;
import android.util.SparseBooleanArray;

import app.session.PlayerController;
import app.session.ControllerInfo;
import app.worker.AppLogger;
import app.tasks.StringFormatter;
import app.flags.DefaultsHolder;
import app.callbacks.CallbackHandle;
import it.obbemex.tv.MainActivity;
import it.obbemex.tv.SourcePlayerActivity;
import app.model.MediaItem;
import app.proxy.StreamParser;
import app.compat.CommandRequest;
import app.compat.ServiceHolder;
import app.session.CommandCallback;
import app.session.SessionHolder;

import java.util.List;

public final class CommandRunnable implements Runnable {
    public final int mode; // 0: open an item in MainActivity, otherwise: run a session command
    public final Object target;
    /**
     * Mode 0 compares it with MainActivity.navVersion. Otherwise it is the command code given to
     * commandPolicy.canRun, and the value 1 gets a play-specific warning when refused.
     */
    public final int requestId;
    public final Object first;
    public final Object second;
    /**
     * In mode 0 it becomes the resumeDirect extra or the startPlayer flag. Otherwise it decides
     * whether state is published after the callback.
     */
    public final boolean autoPlay;

    public CommandRunnable(Object target, int requestId, Object first, Object second, boolean autoPlay, int mode) {
        this.mode = mode;
        this.target = target;
        this.requestId = requestId;
        this.first = first;
        this.second = second;
        this.autoPlay = autoPlay;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        boolean autoPlay = this.autoPlay;
        Object second = this.second;
        Object first = this.first;
        int requestId = this.requestId;
        Object target = this.target;

        switch (mode) {
            case 0:
                MainActivity activity = (MainActivity) target;
                MediaItem item = (MediaItem) first;
                List list = (List) second;
                if (!activity.isDestroyed() && activity.navVersion == requestId) {
                    // Series items go through SourcePlayerActivity. Other items go straight to
                    // startPlayer with the same list and autoPlay.
                    if (item.isSeries()) {
                        MediaItem resolved = activity.resolveItem(item);
                        Intent intent = new Intent(activity, SourcePlayerActivity.class);
                        String url = item.url;
                        // When the item url is a page SourcePlayerActivity supports, the url
                        // becomes "page" and "episode" is empty. Otherwise the referrer is the
                        // page and the url is the episode. The resolved item is sent as JSON text
                        // under "video".
                        Intent intent1 = intent.putExtra("page", SourcePlayerActivity.isSupportedPage(url) ? url : item.referrer)
                                .putExtra("episode", SourcePlayerActivity.isSupportedPage(url) ? "" : url).putExtra("title", item.title)
                                .putExtra("video", StreamParser.toJson(resolved).toString()).putExtra("resumeDirect", autoPlay);
                        // The queue is saved with the finished intent before the activity is
                        // started.
                        EpisodeQueues.saveQueue(activity, intent1, resolved, list);
                        activity.startActivity(intent1);
                    } else {
                        activity.startPlayer(item, false, list, autoPlay);
                    }
                }
                break;
            default:
                SessionHolder session = (SessionHolder) target;
                CommandRequest request = (CommandRequest) first;
                CommandCallback callback = (CommandCallback) second;
                PlayerController controller = session.controller;
                if (!controller.isReleased()) {
                    // A released controller drops the command; an inactive session only logs it
                    // and drops it.
                    if (!((ServiceHolder) session.serviceRef.service).session.isActive()) {
                        AppLogger.warn("MediaSessionLegacyStub", StringFormatter.format("Ignore incoming player command before initialization. command=", requestId, ", pid=").append(request.header.pid).toString());
                    } else {
                        // The caller's ControllerInfo is built from the request, and both the
                        // policy check and the callback use it.
                        ControllerInfo info = session.buildControllerInfo(request);
                        // Only a command the policy allows for this caller runs. A refused play
                        // command (requestId 1) on a player without play/pause is logged. Other
                        // refusals are dropped without a log.
                        if (session.commandPolicy.canRun(info, requestId)) {
                            CallbackHandle handle = controller.callbacks;
                            // The controller is bound to this caller before the callback is sent.
                            controller.bindController(info);

                            handle.getClass();
                            try {
                                callback.send(info);
                            } catch (RemoteException e) {
                                AppLogger.error("MediaSessionLegacyStub", "Exception in " + info, e);
                            }

                            // With autoPlay set, the controller publishes its state for this
                            // caller after the callback has been sent.
                            if (autoPlay) {
                                SparseBooleanArray flags = new SparseBooleanArray();
                                flags.append(requestId, true);
                                Object defaults = DefaultsHolder.defaults;
                                controller.publishState(info);
                            }
                        } else if (requestId == 1 && !controller.player.isPlayPauseAvailable()) {
                            AppLogger.warn("MediaSessionLegacyStub", "Calling play() omitted due to COMMAND_PLAY_PAUSE not being available. If this play command has started the service for instance for playback resumption, this may prevent the service from being started into the foreground.");
                        }
                    }
                }
                break;
        }
    }
}
