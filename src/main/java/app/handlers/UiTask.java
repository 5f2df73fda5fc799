/*
 * Runs one of three deferred steps, selected by the constructor used. Mode 0 adds channels of a
 * type to MainActivity's library and, if navigation has not moved on, switches to the Canali page.
 * Mode 1 replaces or extends a session player's queue and then publishes the controller state.
 * Mode 2 decodes a byte payload and stores the result in a shared map under its key.
 */
package app.handlers;

import android.util.SparseBooleanArray;

import app.session.ControllerInfo;
import app.controller.ControllerRecord;
import app.session.PlayerController;
import app.decoding.DecodedEntry;
import app.flags.DefaultsHolder;
import it.obbemex.tv.MainActivity;
import app.compat.RemoteDocument;
import app.session.SessionHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public final class UiTask implements Runnable {
    public final int mode;
    public final Object first;
    /**
     * Holds a different value per mode. It is the navigation version in mode 0, the insert index
     * in mode 1 (-1 means replace) and the sequence in mode 2.
     */
    public final int requestId;
    public final Object second;
    public final Object third;

    public UiTask(MainActivity activity, ArrayList list, String title, int requestId) {
        this.mode = 0;
        this.first = activity;
        this.second = list;
        this.third = title;
        this.requestId = requestId;
    }

    public UiTask(ControllerRecord record, int index, List items, ControllerInfo info) {
        this.mode = 1;
        this.first = record;
        this.requestId = index;
        this.second = items;
        this.third = info;
    }

    public UiTask(RemoteDocument holder, byte[] data, int sequence, Map store) {
        this.mode = 2;
        this.first = holder;
        this.second = data;
        this.requestId = sequence;
        this.third = store;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MainActivity activity = (MainActivity) this.first;
                ArrayList list = (ArrayList) this.second;
                String type = (String) this.third;
                int navVersion = this.requestId;
                // A destroyed activity skips both the library update and the page switch.
                if (!activity.isDestroyed()) {
                    try {
                        // Channels are added even when navVersion no longer matches. Only the page
                        // change depends on that check.
                        activity.library.addChannels(type, list);
                        if (activity.navVersion == navVersion) {
                            activity.catalogSection = null;
                            // catalogSection and backStack are both cleared before currentPage is
                            // set to Canali.
                            activity.backStack.clear();
                            activity.currentPage = "Canali";
                        }
                    } catch (JSONException exception) {
                        // A JSONException from addChannels is shown as a message and leaves the
                        // page unchanged.
                        activity.showMessage(exception.getMessage());
                    }
                }
                break;
            case 1:
                ControllerRecord record = (ControllerRecord) this.first;
                int index = this.requestId;
                List items = (List) this.second;
                ControllerInfo info = (ControllerInfo) this.third;
                SessionHolder session = (SessionHolder) record.session;
                PlayerController controller = session.controller;
                // -1 replaces the whole queue with items. Any other index inserts them at that
                // position; for example, index 2 with 3 items fills positions 2, 3 and 4.
                if (index == -1) {
                    controller.player.replaceQueue(items);
                } else {
                    controller.player.insertItems(index, items);
                }
                SparseBooleanArray flags = new SparseBooleanArray();
                flags.append(20, true);
                Object defaults = DefaultsHolder.defaults;
                // State is published for this caller after every queue change.
                controller.publishState(info);
                break;
            default:
                RemoteDocument holder = (RemoteDocument) this.first;
                byte[] data = (byte[]) this.second;
                int sequence = this.requestId;
                Map store = (Map) this.third;
                // Decoding runs outside the lock, and only the map write is synchronized on store.
                // Other users of the map must lock on the same object.
                DecodedEntry decoded = holder.decode(data, sequence);
                synchronized (store) {
                    // A later entry with the same key replaces the earlier one.
                    store.put(decoded.info.key, decoded);
                }
                break;
        }
    }
}
