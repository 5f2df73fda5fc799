/*
 * Runs one of many small deferred actions, chosen by actionId, with up to three untyped arguments
 * that each branch casts to the types it needs. The two constructors fill the same three fields,
 * but the four-argument one stores its first parameter in secondArg. As a result, from action 2
 * onward secondArg holds the object being acted on, and firstArg and thirdArg hold the data. The
 * branches cover future chaining, UI updates on activities and views, device pairing, player and
 * session bookkeeping, local store writes and task relaying. Nothing is returned: every outcome is
 * written into the objects passed in.
 */
package app.worker;


import app.collect.ArrayBackedList;
import app.collect.FrozenList;
import app.collect.ListBuilder;

import app.command.CommandRequest;

import app.concurrent.ArtworkFuture;
import app.concurrent.CancelledValue;
import app.concurrent.FutureResult;
import app.concurrent.ResultFunction;

import app.handlers.PairCompleteListener;
import app.handlers.PairKeyTask;
import app.handlers.PairStepTask;

import app.media.PeriodInfo;
import app.checks.Checks;
import app.media.PlayerApi;
import app.media.SurfaceTransactions;

import app.model.MediaItem;

import app.player.bridge.SurfaceControlCompat;

import app.player.core.PeriodQueue;
import app.player.core.SourceEventForwarder;

import app.playback.EventCollector;
import app.playback.PeriodQueueTracker;

import app.session.ControllerInfo;
import app.session.ErrorResult;
import app.session.KeyEventTask;
import app.session.PendingCall;
import app.session.PlayerController;
import app.session.PlayerHolder;
import app.session.SessionDispatcher;
import app.session.SessionOperation;
import app.session.SessionTask;

import app.source.PeriodId;
import app.source.events.ErrorDispatcher;
import app.source.events.ErrorListener;

import app.proxy.DataStore;

import com.google.firebase.firestore.DocumentSnapshot;
import app.store.StoreException;
import app.store.core.AsyncListener;
import app.store.core.QueryTarget;
import app.store.core.StoreClient;
import app.store.core.SyncCoordinator;
import app.store.core.WriteMutationsTask;
import app.store.local.CompletionRelay;
import app.store.local.LocalDataStore;
import app.store.local.TargetCache;
import app.store.local.TargetHolder;
import app.store.local.TargetPurpose;
import app.store.local.TargetRecord;
import app.store.local.WriteResult;
import app.store.model.Mutation;
import app.store.util.IdGenerator;

import app.sync.SyncCallback;
import app.sync.SyncGroups;

import app.tasks.TaskCallable;

import app.time.Timestamp;

import app.update.UpdateManager;
import app.update.UpdateRelease;

import app.tasks.DeferredTask;
import app.view.SurfaceSyncer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.util.Pair;
import android.view.AttachedSurfaceControl;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.window.SurfaceSyncGroup;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import it.obbemex.tv.MainActivity;
import it.obbemex.tv.PairActivity;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch of run. Values 0 through 21 have their own cases; every other value,
     * including negatives, runs the default branch.
     */
    public final int actionId;
	/**
	 * Their meaning and type depend on actionId. A value of the wrong type for the chosen branch
	 * fails with ClassCastException only when run executes, not at construction.
	 */
	public final Object firstArg, secondArg, thirdArg;
    
    /**
     * Builds action 1 with futureResult in firstArg, taskRunnable in secondArg and errorResult in
     * thirdArg.
     */
    public ActionRunnable(FutureResult futureResult, TaskRunnable taskRunnable, ErrorResult errorResult) {
        this.actionId = 1;
        this.firstArg = futureResult;
        this.secondArg = taskRunnable;
        this.thirdArg = errorResult;
    }
    /**
     * Argument order differs from the field order: target goes to secondArg and first to firstArg.
     * So a call with (imageView, tag, bitmap, 9) gives case 9 its ImageView, tag and Bitmap.
     */
    public ActionRunnable(Object target, Object first, Object third, int id) {
        actionId = id;
        firstArg = first;
        secondArg = target;
        thirdArg = third;
    }

    @Override
    public final void run() {
    	switch (actionId) {
		// Action 0 applies function to the value of the future in secondArg and stores the outcome
		// in futureResult. A CancellationException cancels the result. An ExecutionException
		// passes on its cause, or itself when the cause is null. Any other RuntimeException or
		// Error is stored as is.
		case 0:
            ResultFunction function = (ResultFunction) this.thirdArg;
            FutureResult futureResult = (FutureResult) this.firstArg;
            Object completed = null;
            try {
                completed = app.futures.FutureUtils.getDone((ArtworkFuture) this.secondArg);
            } catch (CancellationException cancelled) {
                // cancel(false) cancels without interrupting, and the break leaves the switch
                // before function is ever applied.
                futureResult.cancel(false);
                break;
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                futureResult.setException(cause == null ? e : cause);
                break;
            } catch (RuntimeException | Error failure) {
                futureResult.setException(failure);
                break;
            }
            // A throw from function itself, Errors included, also ends in setException. Once the
            // source value is read, futureResult gets either a value or an exception.
            try {
                futureResult.set(function.apply(completed));
                return;
            } catch (Throwable throwable) {
                futureResult.setException(throwable);
                return;
            }
		// Action 1 does nothing when futureResult already holds a CancelledValue. Otherwise it
		// runs the task, and only after the task returns does it link futureResult to errorResult.
		// If the task throws, the result is failed with that throwable instead.
		case 1:
			 FutureResult futureResult2 = (FutureResult) this.firstArg;
			 TaskRunnable taskRunnable = (TaskRunnable) this.secondArg;
			 ErrorResult errorResult = (ErrorResult) this.thirdArg;
			try {
				if (futureResult2.value instanceof CancelledValue) {
				} else {
					taskRunnable.run();
					futureResult2.setFuture(errorResult);
				}
			} catch (Throwable throwable) {
				futureResult2.setException(throwable);
			}
			break;
        // Action 2 saves the local video list under the channel keyed by the URI string. It is
        // skipped once the activity is destroyed; a JSON failure is shown to the user as a
        // message.
        case 2:
            if (!((MainActivity) this.secondArg).isDestroyed()) {
                try {
                    ((MainActivity) this.secondArg).library.saveChannelItems("Video locali", ((Uri) this.firstArg).toString(), (ArrayList) this.thirdArg);
                    return;
                } catch (JSONException e) {
                    ((MainActivity) this.secondArg).showMessage(e.getMessage());
                    return;
                }
            }
            return;
        // Action 3 records the exception's message as the error of the named channel. It is
        // skipped once the activity is destroyed, and JSON failures while recording are dropped.
        case 3:
            if (!((MainActivity) this.secondArg).isDestroyed()) {
                try {
                    ((MainActivity) this.secondArg).library.markChannelError((String) this.firstArg, ((Exception) this.thirdArg).getMessage());
                    return;
                } catch (JSONException ignored) {
                    return;
                }
            }
            return;
            
        // Action 4 picks the view to focus in this order: the view tagged with firstArg; then, on
        // a pending reset, the home hero or the first focusable; then the first catalog item
        // matching the section subtitle; then the nav entry of the current page.
        case 4:
            MainActivity mainActivity = (MainActivity) this.secondArg;
            Object focusTag = this.firstArg;
            View focusTarget = focusTag == null ? null : ((LinearLayout) this.thirdArg).findViewWithTag(focusTag);
            // A pending reset is consumed here and discards the tag-based target, so the saved
            // focus is restored only when no reset was requested.
            if (mainActivity.pendingReset) {
                mainActivity.pendingReset = false;
                focusTarget = null;
                if (mainActivity.catalogSection == null) {
                    focusTarget = ((LinearLayout) this.thirdArg).findViewWithTag("home:hero");
                }
                if (focusTarget == null) {
                    ArrayList focusables = new ArrayList();
                    mainActivity.content.addFocusables(focusables, View.FOCUS_FORWARD);
                    if (!focusables.isEmpty()) {
                        focusTarget = (View) focusables.get(0);
                    }
                }
            }
            if (focusTarget == null && mainActivity.catalogSection != null) {
                for (MediaItem mediaItem : mainActivity.catalogSection.items) {
                    // Matching is case-insensitive under Locale.ROOT. For example, title "Foo" in
                    // group "Bar" matches subtitle "o b", because "foo bar" contains it. Only the
                    // first matching item is tried; if its view is not found, the nav fallback is
                    // used.
                    if ((mediaItem.title + " " + mediaItem.group).toLowerCase(Locale.ROOT).contains(mainActivity.catalogSection.subtitle.toLowerCase(Locale.ROOT))) {
                        focusTarget = ((LinearLayout) this.thirdArg).findViewWithTag("video:" + mediaItem.url);
                        break;
                    }
                }
            }
            if (focusTarget == null) {
                focusTarget = ((LinearLayout) this.thirdArg).findViewWithTag("nav:" + mainActivity.currentPage);
            }
            if (focusTarget != null) {
                focusTarget.requestFocus();
            }
            // The Canali and Impostazioni pages share the Account nav entry; every other page uses
            // the entry named after itself.
            View navView = ((LinearLayout) this.thirdArg).findViewWithTag("nav:" + ((mainActivity.currentPage.equals("Canali") || mainActivity.currentPage.equals("Impostazioni")) ? "Account" : mainActivity.currentPage));
            if (navView != null) {
                ArrayList focusables = new ArrayList();
                mainActivity.content.addFocusables(focusables, View.FOCUS_FORWARD);
                if (!focusables.isEmpty()) {
                    View firstFocusable = (View) focusables.get(0);
                    ViewParent parent = firstFocusable.getParent();
                    Iterator it = focusables.iterator();
                    // Moving up from the first focusable or its siblings goes to the nav entry.
                    while (it.hasNext()) {
                        View sibling = (View) it.next();
                        // Siblings are linked only when the first focusable sits in a container
                        // other than content itself, so in a flat layout only the first view is
                        // linked.
                        if (sibling == firstFocusable || (parent != mainActivity.content && sibling.getParent() == parent)) {
                            sibling.setNextFocusUpId(navView.getId());
                        }
                    }
                    return;
                }
                return;
            }
            return;
        // Action 5 looks up alternatives for the media item using the JSON data, passing false as
        // the final flag.
        case 5:
            ((MainActivity) this.secondArg).findAlternatives((MediaItem) this.firstArg, (JSONObject) this.thirdArg, false);
            return;
        // Action 6 decrypts the pairing document's base64 fields ephemeralKey, iv and ciphertext
        // with the activity's private key and pairing code. The payload is accepted only if its
        // uid equals the expected uid; then the next step runs on the UI thread with the token.
        // Any exception while decoding, decrypting or parsing, and a uid mismatch turned into
        // GeneralSecurityException, all lead to the same failure task.
        case 6:
            PairActivity activity = (PairActivity) this.secondArg;
            DocumentSnapshot document = (DocumentSnapshot) this.firstArg;
            String uid = (String) this.thirdArg;
            try {
                String payload = android.support.v4.media.session.MediaSessionUtils.decryptPairingPayload(activity.keyPair.getPrivate(), Base64.decode(document.getString("ephemeralKey"), 0), Base64.decode(document.getString("iv"), 0), Base64.decode(document.getString("ciphertext"), 0), activity.pairingCode);
                JSONObject json = new JSONObject(payload);
                if (uid.equals(json.getString("uid"))) {
                    activity.runOnUiThread(new PairStepTask(activity, json.getString("googleIdToken"), uid, 0));
                    return;
                }
                throw new GeneralSecurityException();
            } catch (Exception ignored) {
                activity.runOnUiThread(new PairKeyTask(activity, 2));
                return;
            }
        // Action 7 stores a newly made key pair and pairing code, then signs in anonymously. If
        // the activity was stopped meanwhile, nothing is stored and no sign-in starts.
        case 7:
            PairActivity pairActivity = (PairActivity) this.secondArg;
            KeyPair keyPair = (KeyPair) this.firstArg;
            StringBuilder sb = (StringBuilder) this.thirdArg;
            if (!pairActivity.stopped) {
                pairActivity.keyPair = keyPair;
                pairActivity.pairingCode = sb.toString();
                FirebaseAuth firebaseAuth = pairActivity.accountRepository.auth;
                // A current anonymous user is kept, so either case yields a Task.
                Task task = firebaseAuth.signInAnonymously();
                // Passing the activity scopes the listener to its lifecycle, so the listener is
                // removed when the activity stops.
                task.addOnCompleteListener(pairActivity, new PairCompleteListener(pairActivity, 1));
                return;
            }
            return;
        // Action 8 migrates the subscription list only if the repository's profile is still the
        // active profile and its source list URL still equals the one in firstArg. Any exception
        // is swallowed, so a failed migration leaves no trace.
        case 8:
            DataStore repository = (DataStore) this.secondArg;
            try {
                if (((String) repository.profile).equals(app.state.AppState.profileName((Context) repository.context)) && ((String) this.firstArg).equals(repository.getSourceListUrl())) {
                    repository.migrateSubscription((ArrayList) this.thirdArg);
                    return;
                }
                return;
            } catch (Exception ignored) {
                return;
            }
        // Action 9 shows a loaded bitmap only if the view is still attached and still carries the
        // tag the bitmap was loaded for. A view whose tag changed meanwhile keeps its current
        // image.
        case 9:
            ImageView imageView = (ImageView) this.secondArg;
            String expectedTag = (String) this.firstArg;
            Bitmap bitmap = (Bitmap) this.thirdArg;
            if (!imageView.isAttachedToWindow() || !expectedTag.equals(imageView.getTag())) {
                return;
            }
            // The image starts fully transparent and fades in over 160 ms.
            imageView.setAlpha(0.0f);
            imageView.setImageBitmap(bitmap);
            imageView.animate().alpha(1.0f).setDuration(160L).start();
            return;
        // Action 10 replaces the tracked period queue with the built list. The first period
        // becomes the playing period and readingPeriod is stored as well, but both keep their old
        // values when the list is empty.
        case 10:
            PeriodQueue server = (PeriodQueue) this.secondArg;
            ListBuilder sessionCommands = (ListBuilder) this.firstArg;
            PeriodId readingPeriod = (PeriodId) this.thirdArg;
            EventCollector collector = server.eventCollector;
            ArrayBackedList periods = sessionCommands.build();
            PeriodQueueTracker tracker = collector.queueTracker;
            PlayerApi player = collector.player;
            // The getClass calls act as null checks: they throw NullPointerException before any
            // tracker field is changed.
            player.getClass();
            tracker.getClass();
            tracker.queue = FrozenList.copyOf(periods);
            if (!periods.isEmpty()) {
                tracker.playingPeriod = (PeriodId) periods.get(0);
                readingPeriod.getClass();
                tracker.readingPeriod = readingPeriod;
            }
            // The current period is resolved from the new queue only when none is tracked yet; an
            // existing one is kept.
            if ((PeriodId) tracker.currentPeriod == null) {
                tracker.currentPeriod = PeriodQueueTracker.resolveCurrentPeriod(player, (FrozenList) tracker.queue, (PeriodId) tracker.playingPeriod, (PeriodInfo) tracker.period);
            }
            // Timelines are refreshed from the player last, after the queue and periods are in
            // place.
            tracker.updateTimelines(player.getTimeline());
            return;
        // Action 11 forwards a source error to the list's listener, unpacking the pair as an
        // Integer and a period id.
        case 11:
            SourceEventForwarder forwarder = (SourceEventForwarder) this.secondArg;
            Pair pair = (Pair) this.firstArg;
            forwarder.sourceList.listener.onError((Integer) pair.first, (PeriodId) pair.second, (Exception) this.thirdArg);
            return;
        // Action 12 finishes an update check. busy is cleared even when no dialog can be shown. A
        // non-null error message takes precedence, and the release is stored only when there is no
        // error.
        case 12:
            UpdateManager updateManager = (UpdateManager) this.secondArg;
            String errorMessage = (String) this.firstArg;
            UpdateRelease release = (UpdateRelease) this.thirdArg;
            updateManager.busy = false;
            if (updateManager.canShowDialog()) {
                if (errorMessage != null) {
                    updateManager.showMessage(errorMessage);
                    return;
                } else {
                    updateManager.readyInfo = release;
                    updateManager.showReadyDialog();
                    return;
                }
            }
            return;
        // Action 13 runs the listener first, while the controller info is still registered, and
        // removes it afterwards.
        case 13:
            PlayerController playerController = (PlayerController) this.secondArg;
            Runnable listener = (Runnable) this.firstArg;
            ControllerInfo controllerInfo = (ControllerInfo) this.thirdArg;
            playerController.getClass();
            listener.run();
            playerController.stub.controllerManager.removeController(controllerInfo);
            return;
        // Action 14 dispatches the key event directly when canHandleKey accepts the caller.
        // Otherwise it runs session command 7 through the dispatcher for the caller's request.
        // pendingTask is cleared on both paths.
        case 14:
            KeyEventTask keyEventTask = (KeyEventTask) this.secondArg;
            ControllerInfo controllerInfo2 = (ControllerInfo) this.firstArg;
            KeyEvent keyEvent = (KeyEvent) this.thirdArg;
            PlayerController playerController2 = keyEventTask.controller;
            if (playerController2.canHandleKey(controllerInfo2)) {
                playerController2.dispatchKeyEvent(keyEvent, false);
            } else {
                SessionDispatcher dispatcher = playerController2.dispatcher;
                CommandRequest commandRequest = controllerInfo2.request;
                commandRequest.getClass();
                dispatcher.getClass();
                dispatcher.runCommand(1, new SessionTask(dispatcher, 7), commandRequest, true);
            }
            keyEventTask.pendingTask = null;
            return;
        // Action 15 posts the pending call to the player holder only while the controller is not
        // released; the operation is only null-checked here.
        case 15:
            PlayerController playerController3 = (PlayerController) this.secondArg;
            SessionOperation operation = (SessionOperation) this.firstArg;
            PendingCall pendingCall = (PendingCall) this.thirdArg;
            if (!playerController3.isReleased()) {
                PlayerHolder holder = playerController3.playerHolder;
                operation.getClass();
                app.files.FileUtils.post(holder, pendingCall);
                return;
            }
            return;
        // Action 16 reports the failure to one listener, tagged with the dispatcher's window index
        // and period id.
        case 16:
            ErrorDispatcher errorDispatcher = (ErrorDispatcher) this.secondArg;
            ErrorListener errorListener = (ErrorListener) this.firstArg;
            Exception failure = (Exception) this.thirdArg;
            errorListener.onError(errorDispatcher.windowIndex, errorDispatcher.periodId, failure);
            return;
        // Action 17 adds the view's root surface to a new sync group, then runs the draw task,
        // then applies a transaction to that surface. When the view has no root surface control,
        // which is the case when it is not attached to a window, nothing runs, not even
        // drawnRunnable.
        case 17:
            SurfaceSyncer syncer = (SurfaceSyncer) this.secondArg;
            SurfaceView surfaceView = (SurfaceView) this.firstArg;
            DeferredTask drawnRunnable = (DeferredTask) this.thirdArg;
            syncer.getClass();
            AttachedSurfaceControl rootSurfaceControl = surfaceView.getRootSurfaceControl();
            if (rootSurfaceControl != null) {
                SurfaceSyncGroup syncGroup = SyncGroups.create();
                syncer.syncGroup = syncGroup;
                // checkState fails when the group rejects the surface, and the draw task has not
                // run at that point.
                Checks.checkState(syncGroup.add(rootSurfaceControl, new SyncCallback()));
                drawnRunnable.run();
                SurfaceControlCompat.apply(rootSurfaceControl, SurfaceTransactions.create());
                return;
            }
            return;
        // Action 18 delivers the value or error to the wrapped listener unless it is muted; events
        // that arrive after muting are dropped.
        case 18:
            AsyncListener asyncListener = (AsyncListener) this.secondArg;
            Object value = this.firstArg;
            StoreException error = (StoreException) this.thirdArg;
            if (!asyncListener.muted) {
                asyncListener.delegate.onEvent(value, error);
                return;
            }
            return;
        // Action 19 writes a batch of mutations locally and stores the completion source under the
        // new batch id for the current user.
        case 19:
            StoreClient lifecycleOwner = (StoreClient) this.secondArg;
            List range = (List) this.firstArg;
            TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.thirdArg;
            SyncCoordinator syncEngine = lifecycleOwner.syncEngine;
            syncEngine.checkCallback("writeMutations");
            LocalDataStore localStore = syncEngine.localStore;
            // Every mutation in the batch shares this one local write time.
            Timestamp facing = new Timestamp(new Date());
            // Keys are collected into a set, so two mutations on one document contribute a single
            // key.
            HashSet hashSet = new HashSet();
            Iterator it2 = range.iterator();
            while (it2.hasNext()) {
                hashSet.add(((Mutation) it2.next()).key);
            }
            WriteResult batch = (WriteResult) localStore.persistence.runTransaction("Locally write mutations", new WriteMutationsTask(localStore, hashSet, range, facing));
            // Callbacks are grouped per current user, and a user's map is created on first use.
            Map map = (Map) syncEngine.userCallbacks.get(syncEngine.currentUser);
            if (map == null) {
                map = new HashMap();
                syncEngine.userCallbacks.put(syncEngine.currentUser, map);
            }
            map.put(batch.batchId, taskCompletionSource);
            // The local changes are emitted before the write pipeline is filled.
            syncEngine.emitChanges(batch.changes, null);
            syncEngine.remoteStore.fillWritePipeline();
            return;
        // Action 20 allocates a target id for a listen query, records the target in the cache and
        // saves the updated cache metadata.
        case 20:
            LocalDataStore localStore1 = (LocalDataStore) this.secondArg;
            TargetHolder iFrames = (TargetHolder) this.firstArg;
            QueryTarget localViewChanges = (QueryTarget) this.thirdArg;
            IdGenerator idGenerator = localStore1.targetIdGenerator;
            int targetId = idGenerator.nextId;
            // Ids advance by 2, so every id from this generator keeps the parity of the first one;
            // for example 2, then 4, then 6.
            idGenerator.nextId = targetId + 2;
            iFrames.targetId = targetId;
            TargetRecord targetRecord = new TargetRecord(localViewChanges, targetId, localStore1.persistence.sequencer().currentSequenceNumber(), TargetPurpose.LISTEN);
            iFrames.targetRecord = targetRecord;
            TargetCache targetCache = localStore1.targetCache;
            targetCache.addTarget(targetRecord);
            int recordTargetId = targetRecord.targetId;
            // The highest id and the highest sequence number only grow; a lower value leaves them
            // as they are.
            if (recordTargetId > targetCache.highestTargetId) {
                targetCache.highestTargetId = recordTargetId;
            }
            long sequenceNumber = targetRecord.sequenceNumber;
            if (sequenceNumber > targetCache.highestSequenceNumber) {
                targetCache.highestSequenceNumber = sequenceNumber;
            }
            // The count and both maxima are saved together after the target is added.
            targetCache.targetCount++;
            targetCache.saveMetadata();
            return;
        // Action 21 starts a task from the callable and relays its outcome to the completion
        // source on the given executor. A failure while starting is stored directly. A throwable
        // that is not an Exception is first wrapped in IllegalStateException.
        case 21:
            TaskCallable transactionOptions = (TaskCallable) this.secondArg;
            Executor option = (Executor) this.firstArg;
            TaskCompletionSource capitalized = (TaskCompletionSource) this.thirdArg;
            try {
                ((Task) transactionOptions.call()).continueWith(option, new CompletionRelay(capitalized, 4));
                return;
            } catch (Exception e) {
                capitalized.setException(e);
                return;
            } catch (Throwable throwable) {
                capitalized.setException(new IllegalStateException("Unhandled throwable in callTask.", throwable));
                return;
            }
        // Any other id stores the decoder input as the session's video format, then dispatches
        // event 1017 with a fresh snapshot, the format and the reuse evaluation.
        default:
            app.player.bridge.SettingsHolderOwner settingsHolderOwner = (app.player.bridge.SettingsHolderOwner) this.secondArg;
            app.media.DecoderInput videoFormat = (app.media.DecoderInput) this.firstArg;
            app.player.core.ReuseEvaluation tracks = (app.player.core.ReuseEvaluation) this.thirdArg;
            app.player.core.SettingsHolder settingsHolder = settingsHolderOwner.settingsHolder;
            app.player.core.SessionHolder sessionHolder = settingsHolder.session;
            sessionHolder.videoFormat = videoFormat;
            app.playback.EventCollector playbackController = sessionHolder.eventCollector;
            app.playback.PlaybackSnapshot newILoadingList = playbackController.snapshot();
            playbackController.dispatch(newILoadingList, 1017, new app.playback.ItemDispatcher(newILoadingList, videoFormat, tracks));
    }
	}
}
