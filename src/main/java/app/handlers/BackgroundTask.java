/*
 * Runs one of several jobs chosen by mode, against an untyped target that each branch casts to the
 * type it needs. Modes 0 and 2 do network work off the UI thread and hand either the result or the
 * exception back with runOnUiThread, passing value through unchanged. Mode 1 resets player track
 * selection, mode 3 reacts to an audio focus change code, mode 4 acts on an O.J_2 target, and any
 * other mode releases a registry target. The target's runtime type must match the mode, or the
 * cast throws ClassCastException.
 */
package app.handlers;

import android.util.SparseArray;

import androidx.media3.exoplayer.ExoPlayerImpl;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import it.obbemex.tv.MixdropActivity;
import it.obbemex.tv.PlayerActivity;
import it.obbemex.tv.ToastflixActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import app.keys.EntryKey;
import app.player.ArtworkLoader;
import app.media.AudioAttrs;
import app.player.core.FocusCallback;
import app.player.core.FocusController;
import app.player.core.FocusListener;
import app.player.core.SessionHolder;
import app.playback.DispatchAdapter;
import app.proxy.MixdropExtractor;
import app.proxy.StreamParser;
import app.store.StoreBackend;
import app.store.TargetEntry;
import app.store.TargetRegistry;
import app.tasks.StringFormatter;
import views.ErrorViews;
import app.worker.ChoiceClickListener;

public final class BackgroundTask implements Runnable {
    public final int mode;
    public final Object target;
    public final int value;
    /**
     * Fixed to mode 4, for O.J_2 targets.
     */
    public BackgroundTask(O.J_2 target, int value, boolean flag) {
        mode = 4;
        this.target = target;
        this.value = value;
    }
    /**
     * General constructor: mode picks the branch in run, and value is read as a generation, track
     * type, focus code, array index or target id depending on that branch.
     */
    public BackgroundTask(Object target, int value, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }
    @Override
    public final void run() {
        switch(mode) {
case 0: {
            MixdropActivity activity = (MixdropActivity) target;
            try {
                JSONObject result = MixdropExtractor.resolveStream(activity.item);
                // Both outcomes are delivered on the UI thread, each tagged with value: variant 1
                // carries the JSON result and variant 2 the exception.
                activity.runOnUiThread(new ChoiceClickListener(activity, value, result, 1));
            } catch (Exception e) {
                activity.runOnUiThread(new ChoiceClickListener(activity, value, e, 2));
            }
            break;
        }
case 1: {
            ExoPlayerImpl player = ((PlayerActivity) target).player;
            if(player != null) {
                // Copies the current parameters into a builder so every other setting is kept and
                // only the track type in value changes.
                DefaultTrackSelector.Parameters current = (DefaultTrackSelector.Parameters) player.getTrackSelectionParameters();
                DefaultTrackSelector.Parameters.Builder builder = new DefaultTrackSelector.Parameters.Builder(current);
                builder.clearOverridesOfType(value);
                // Only type 3 ends up disabled. Any other type is re-enabled after its overrides
                // are cleared, so automatic selection applies to it again.
                builder.setTrackTypeDisabled(value, value == 3);
                // Both bitrate-forcing flags are cleared so that neither extreme stays pinned.
                builder.forceLowestBitrate = false;
                builder.forceHighestSupportedBitrate = false;
                DefaultTrackSelector.Parameters updated = new DefaultTrackSelector.Parameters(builder);
                player.setTrackSelectionParameters(updated);
            }
            break;
        }
case 2: {
            ToastflixActivity activity = (ToastflixActivity) target;
            try {
                ArrayList streams = StreamParser.fetchToastflixStreams(activity.source);
                // Same hand-off as mode 0: the stream list goes to StreamSelectTask and a failure
                // goes to ErrorReporter, both on the UI thread.
                activity.runOnUiThread(new StreamSelectTask(activity, value, streams, 0));
            } catch (Exception e) {
                activity.runOnUiThread(new ErrorReporter(activity, value, e, 0));
            }
            break;
        }
case 3: {
            FocusController manager = ((FocusListener) target).manager;
            // Codes -3 and -2 go to the else branch, -1 and 1 are handled here, and any other code
            // is only logged.
            if (value != -3 && value != -2) {
                if (value != -1) {
                    if (value != 1) {
                        StringFormatter.logWarning("Unknown focus change type: ", value, "AudioFocusManager");
                    } else {
                        // Code 1: state 2 is set before the player is told through
                        // updatePlayback(1, 1, ...), which keeps its current playWhenReady.
                        manager.setState(2);
                        FocusCallback callback = manager.callback;
                        if (callback != null) {
                            SessionHolder player = callback.player;
                            player.updatePlayback(1, 1, player.playWhenReady());
                        }
                    }
                } else {
                    // Code -1: the player is notified first, and only then is focus abandoned and
                    // the state set to 1.
                    FocusCallback callback = manager.callback;
                    if (callback != null) {
                        SessionHolder player = callback.player;
                        player.updatePlayback(-1, 2, player.playWhenReady());
                    }
                    manager.abandonFocus();
                    manager.setState(1);
                }
            } else {
                // For -3, only attributes with contentType 1 continue to the shared path. Missing
                // attributes or any other content type just set state 4 and return without
                // notifying the player; for example, contentType 2 gives state 4.
                if (value != -2) {
                    AudioAttrs attributes = manager.attributes;
                    if (attributes == null || attributes.contentType != 1) {
                        manager.setState(4);
                        return;
                    }
                }
                // Shared by -2 and by -3 with contentType 1: the player receives updatePlayback(0,
                // 1, ...) and the state becomes 3.
                FocusCallback callback = manager.callback;
                if (callback != null) {
                    SessionHolder player = callback.player;
                    player.updatePlayback(0, 1, player.playWhenReady());
                }
                manager.setState(3);
            }
            break;
        }
case 4: {
            O.J_2 player = (O.J_2) target;
            int rendererType = player.a[value].b;
            player.G_3.V(player.G_3.U(), 1033, new DispatchAdapter(16));
            break;
        }
default: {
            // Releases target id value. Its entry must exist in activeTargets, which is checked
            // through ErrorViews.check with the id in the message.
            TargetRegistry registry = (TargetRegistry) target;
            StoreBackend backend = registry.backend;
            SparseArray targets = registry.activeTargets;
            TargetEntry entry = (TargetEntry) targets.get(value);
            ErrorViews.check(entry != null, "Tried to release nonexistent target: %s", value);
            // Every key referenced by this target is removed through the backend's reference
            // delegate before the entry itself is retired.
            Iterator iterator = registry.references.keysForTarget(value).iterator();
            while(iterator.hasNext()) {
                EntryKey key = (EntryKey) iterator.next();
                backend.referenceDelegate().removeReference(key);
            }
            app.store.ReferenceDelegate delegate = backend.referenceDelegate();
            // The cached entry is rewritten with the delegate's current sequence number. The id is
            // then dropped from activeTargets and the target object from targetIds, so both
            // lookups forget it together.
            TargetEntry updated = entry.withSequence(delegate.currentSequence());
            ((StoreBackend) delegate.backend).targetCache.update(updated);
            targets.remove(value);
            registry.targetIds.remove(entry.target);
        }
    }
    }
}
