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

/**
 * Modes 0 and 2 apply detail results, mode 1 shows a season picker and mode 3 forwards a
 * media-session command. The fields are untyped and cast per mode.
 */
public final class SessionCommandTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object value;
    public final int id;
    public final Object data;
    public final Object extra;

    public SessionCommandTask(MainActivity mainActivity, int i, ArrayList arrayList, MediaItem mediaItem, ArrayList arrayList2) {
        this.mode = 1;
        this.target = mainActivity;
        this.id = i;
        this.data = arrayList;
        this.value = mediaItem;
        this.extra = arrayList2;
    }

    /**
     * The mode passed in must be 0 or 2 for these argument types.
     */
    public SessionCommandTask(MainActivity mainActivity, int i, String str, Object obj, JSONObject jSONObject, int i2) {
        this.mode = i2;
        this.target = mainActivity;
        this.id = i;
        this.value = str;
        this.data = obj;
        this.extra = jSONObject;
    }

    public SessionCommandTask(SessionHolder sessionHolder, SessionCommand sessionCommand, int i, CommandRequest commandRequest, CommandCallback commandCallback) {
        this.mode = 3;
        this.target = sessionHolder;
        this.value = sessionCommand;
        this.id = i;
        this.data = commandRequest;
        this.extra = commandCallback;
    }

    @Override
    public void run() {
        int i = this.mode;
        Object obj = this.extra;
        Object obj2 = this.data;
        int i2 = this.id;
        Object obj3 = this.value;
        Object obj4 = this.target;
        switch (i) {
            case 0:
                MainActivity mainActivity = (MainActivity) obj4;
                String str = (String) obj3;
                ArrayList itemList = (ArrayList) obj2;
                JSONObject jSONObject = (JSONObject) obj;
                // Applied only while navVersion and the current session are unchanged since
                // launch.
                if (mainActivity.isDestroyed() || mainActivity.navVersion != i2 || !AppState.currentSession(mainActivity).equals(str)) {
                    return;
                }
                // The item list must not be empty; only its first item is used.
                mainActivity.selectedItem = (MediaItem) itemList.get(0);
                mainActivity.detailJson = jSONObject;
                return;
            case 1:
                MainActivity mainActivity2 = (MainActivity) obj4;
                ArrayList arrayList = (ArrayList) obj2;
                MediaItem mediaItem3 = (MediaItem) obj3;
                ArrayList arrayList2 = (ArrayList) obj;
                // Discarded once navigation has moved on.
                if (mainActivity2.isDestroyed() || mainActivity2.navVersion != i2) {
                    return;
                }
                if (!arrayList.isEmpty()) {
                    DialogBuilder dialogBuilder = new DialogBuilder(mainActivity2);
                    dialogBuilder.title = StringFormatter.format(new StringBuilder(), mediaItem3.title, " \u00b7 Scegli stagione");
                    // Labels and seasons are matched by index, so both lists need the same length
                    // and order.
                    String[] strArr = (String[]) arrayList2.toArray(new String[0]);
                    DialogChoiceListener seasonPickListener = new DialogChoiceListener(mainActivity2, mediaItem3, arrayList, 0);
                    dialogBuilder.items = strArr;
                    dialogBuilder.itemListener = seasonPickListener;
                    dialogBuilder.negativeText = "Indietro";
                    // Back has no listener of its own.
                    dialogBuilder.negativeListener = null;
                    dialogBuilder.show();
                    return;
                }
                mainActivity2.showMessage("Nessuna stagione disponibile nei metadati.");
                return;
            case 2:
                MainActivity mainActivity3 = (MainActivity) obj4;
                String str2 = (String) obj3;
                MediaItem mediaItem4 = (MediaItem) obj2;
                JSONObject jSONObject2 = (JSONObject) obj;
                if (mainActivity3.isDestroyed() || mainActivity3.navVersion != i2 || !str2.equals(AppState.currentSession(mainActivity3))) {
                    return;
                }
                mainActivity3.selectedItem = mediaItem4;
                mainActivity3.detailJson = jSONObject2;
                return;
            default:
                SessionHolder sessionHolder = (SessionHolder) obj4;
                SessionCommand sessionCommand = (SessionCommand) obj3;
                CommandRequest commandRequest = (CommandRequest) obj2;
                CommandCallback commandCallback = (CommandCallback) obj;
                CommandQueue commandQueue = sessionHolder.queue;
                // Nothing is dispatched once the state reports ready.
                if (sessionHolder.state.isReady()) {
                    return;
                }
                // Commands that arrive before the service is active are logged and dropped. The
                // log names the command, or gives the numeric code when there is no
                // SessionCommand.
                if (!((ServiceHolder) sessionHolder.serviceRef.target).service.isActive()) {
                    StringBuilder sb = new StringBuilder("Ignore incoming session command before initialization. command=");
                    sb.append(sessionCommand == null ? (Object) Integer.valueOf(i2) : (Object) sessionCommand.name);
                    sb.append(", pid=");
                    sb.append(commandRequest.caller.pid);
                    AppLogger.debug("MediaSessionLegacyStub", sb.toString());
                    return;
                }
                ControllerInfo controllerInfoBuildInfo = sessionHolder.buildInfo(commandRequest);
                // A SessionCommand is dispatched as an object, otherwise by code. The callback
                // runs only when dispatch accepts the command.
                if (sessionCommand != null ? commandQueue.dispatchSessionCommand(controllerInfoBuildInfo, sessionCommand) : commandQueue.dispatch(controllerInfoBuildInfo, i2)) {
                    try {
                        commandCallback.onCommand(controllerInfoBuildInfo);
                    } catch (RemoteException e) {
                        AppLogger.error("MediaSessionLegacyStub", "Exception in " + controllerInfoBuildInfo, e);
                    }
                }
                return;
        }
    }
}
