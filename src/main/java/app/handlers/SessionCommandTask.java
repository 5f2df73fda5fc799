/*
 * Runnable with four modes chosen at construction. Modes 0 and 2 apply a looked-up item and its
 * detail to the main activity only if the activity is alive, its navigation version is unchanged
 * and the captured session string still equals the current session. Mode 1 shows a season picker
 * dialog, or a message when no seasons exist. Mode 3 handles an incoming media session command:
 * depending on the holder state and on whether the service is active, it returns early or logs and
 * drops the command; otherwise it builds controller info, dispatches through the command queue and
 * calls the callback when dispatch succeeds.
 */
package app.handlers;

import android.os.RemoteException;

import app.model.MediaItem;
import app.player.DialogBuilder;
import app.session.CommandCallback;
import app.session.ControllerInfo;
import app.session.SessionCommand;
import app.session.SessionHolder;
import app.state.AppState;
import app.support.CommandRequest;
import app.support.ServiceHolder;
import app.tasks.CommandQueue;
import app.tasks.StringFormatter;
import app.worker.AppLogger;
import it.obbemex.tv.MainActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public final class SessionCommandTask implements Runnable {
    public final int mode;
    /**
     * Generic slots reinterpreted per mode; id is the navigation version in modes 0 to 2 and the
     * numeric command code in mode 3.
     */
    public final Object target;
    public final Object value;
    public final int id;
    public final Object data;
    public final Object extra;

    public SessionCommandTask(MainActivity activity, int navVersion, ArrayList seasons, MediaItem item, ArrayList labels) {
        this.mode = 1;
        this.target = activity;
        this.id = navVersion;
        this.data = seasons;
        this.value = item;
        this.extra = labels;
    }

    /**
     * Mode must be 0 or 2 here: in mode 0 items is a list whose first element becomes the
     * selection, and in mode 2 it is a single MediaItem.
     */
    public SessionCommandTask(MainActivity activity, int navVersion, String session, Object items, JSONObject detail, int mode) {
        this.mode = mode;
        this.target = activity;
        this.id = navVersion;
        this.value = session;
        this.data = items;
        this.extra = detail;
    }

    /**
     * Mode 3 constructor; sessionCommand may be null, in which case the int code is dispatched
     * instead.
     */
    public SessionCommandTask(SessionHolder sessionHolder, SessionCommand sessionCommand, int code, CommandRequest commandRequest, CommandCallback commandCallback) {
        this.mode = 3;
        this.target = sessionHolder;
        this.value = sessionCommand;
        this.id = code;
        this.data = commandRequest;
        this.extra = commandCallback;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                MainActivity activity = (MainActivity) target;
                String session = (String) value;
                ArrayList itemList = (ArrayList) data;
                JSONObject detail = (JSONObject) extra;
                // Any of three mismatches discards the result: a destroyed activity, a navigation
                // since the request, or a changed session.
                if (activity.isDestroyed() || activity.navVersion != id || !AppState.currentSession(activity).equals(session)) {
                    return;
                }
                // The first element is read without an empty check, so callers must pass a
                // non-empty list.
                activity.selectedItem = (MediaItem) itemList.get(0);
                activity.detailJson = detail;
                return;
            case 1:
                MainActivity pickerActivity = (MainActivity) target;
                ArrayList seasons = (ArrayList) data;
                MediaItem series = (MediaItem) value;
                ArrayList labels = (ArrayList) extra;
                if (pickerActivity.isDestroyed() || pickerActivity.navVersion != id) {
                    return;
                }
                // The labels list supplies the dialog's item texts, while the seasons list and the
                // series go to a mode 0 choice listener; an empty seasons list shows a message
                // instead.
                if (!seasons.isEmpty()) {
                    DialogBuilder dialogBuilder = new DialogBuilder(pickerActivity);
                    dialogBuilder.title = StringFormatter.format(new StringBuilder(), series.title, " \u00b7 Scegli stagione");
                    String[] labelArray = (String[]) labels.toArray(new String[0]);
                    DialogChoiceListener seasonPickListener = new DialogChoiceListener(pickerActivity, series, seasons, 0);
                    dialogBuilder.items = labelArray;
                    dialogBuilder.itemListener = seasonPickListener;
                    dialogBuilder.negativeText = "Indietro";
                    dialogBuilder.negativeListener = null;
                    dialogBuilder.show();
                    return;
                }
                pickerActivity.showMessage("Nessuna stagione disponibile nei metadati.");
                return;
            case 2:
                MainActivity detailActivity = (MainActivity) target;
                String commandSession = (String) value;
                MediaItem match = (MediaItem) data;
                JSONObject matchDetail = (JSONObject) extra;
                if (detailActivity.isDestroyed() || detailActivity.navVersion != id || !commandSession.equals(AppState.currentSession(detailActivity))) {
                    return;
                }
                detailActivity.selectedItem = match;
                detailActivity.detailJson = matchDetail;
                return;
            default:
                SessionHolder sessionHolder = (SessionHolder) target;
                SessionCommand sessionCommand = (SessionCommand) value;
                CommandRequest commandRequest = (CommandRequest) data;
                CommandCallback commandCallback = (CommandCallback) extra;
                CommandQueue commandQueue = sessionHolder.queue;
                if (sessionHolder.state.isReady()) {
                    return;
                }
                // If the service is not yet active, the command is logged with its name, or with
                // the numeric code when no SessionCommand was given, plus the caller pid, and then
                // dropped.
                if (!((ServiceHolder) sessionHolder.serviceRef.target).service.isActive()) {
                    StringBuilder sb = new StringBuilder("Ignore incoming session command before initialization. command=");
                    sb.append(sessionCommand == null ? (Object) Integer.valueOf(id) : (Object) sessionCommand.name);
                    sb.append(", pid=");
                    sb.append(commandRequest.caller.pid);
                    AppLogger.debug("MediaSessionLegacyStub", sb.toString());
                    return;
                }
                ControllerInfo controllerInfo = sessionHolder.buildInfo(commandRequest);
                // A non-null SessionCommand is dispatched as an object, otherwise the int code is
                // used; the callback runs only when dispatch returns true.
                if (sessionCommand != null ? commandQueue.dispatchSessionCommand(controllerInfo, sessionCommand) : commandQueue.dispatch(controllerInfo, id)) {
                    try {
                        commandCallback.onCommand(controllerInfo);
                    } catch (RemoteException e) {
                        AppLogger.error("MediaSessionLegacyStub", "Exception in " + controllerInfo, e);
                    }
                }
                return;
        }
    }
}
