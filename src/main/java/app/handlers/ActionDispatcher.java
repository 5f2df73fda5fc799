/*
 * Bundles small callbacks used by media sessions, Firestore calls and the remote screen into one
 * object. They forward custom commands and requests to the player and apply a remote watch change
 * to the local target and document stores. They also attach auth and App Check headers before
 * creating an RPC call, start calls once their starter task completes, and show the pairing view
 * after a success. Each callback reads the objects captured at construction, so the objects must
 * sit in the slots that callback casts.
 */
package app.handlers;

import app.auth.NotSignedInException;
import app.cache.RemoteDocument;
import app.changes.Changes;
import views.ErrorViews;
import app.collections.DocumentKeySet;
import app.documents.DocumentKey;
import app.documents.DocumentWrapper;
import app.documents.ProtoDocument;
import app.enums.Flags;
import app.functions.DocumentFilter;
import app.functions.DocumentSink;
import app.futures.ArtworkFuture;
import app.futures.DirectExecutor;
import app.futures.Dispatchable;
import app.futures.FutureResult;
import app.futures.ListenableResult;
import app.jobs.Job;
import app.local.SqlStore;
import app.local.TargetCache;
import app.local.TargetData;
import app.local.Watcher;
import app.logging.ButtonDrawing;
import app.messages.RequestMessage;
import app.messages.ResultObserver;
import app.model.Snapshot;
import app.playback.Args;
import app.playback.Callback;
import app.proxy.CallMethod;
import app.records.ControllerRecord;
import app.remote.HeaderKeys;
import app.remote.ListenerAdapter;
import app.remote.ListenerPair;
import app.remote.TargetChange;
import app.remote.Transport;
import app.rpc.CallInterceptor;
import app.rpc.CallSettings;
import app.rpc.CallStarter;
import app.rpc.ContextScope;
import app.rpc.HeaderBag;
import app.rpc.RpcStatus;
import app.session.ArtworkLoader;
import app.session.CommandCallback;
import app.session.ControllerInfo;
import app.session.ErrorResult;
import app.session.PlayerController;
import app.session.Reply;
import app.session.Request;
import app.session.ResultListener;
import app.session.SessionCommand;
import app.session.SessionHolder;
import app.tasks.CallFactory;
import app.tasks.CallHandle;
import app.tasks.CommandQueue;
import app.tasks.DeferredTask;
import app.tasks.TaskQueue;
import app.tasks.TokenCompleter;
import app.time.ApiUnavailableException;
import app.util.StreamUtils;
import app.util2.AppUtils;
import app.web.WebMessageHandler;
import app.worker.ActionRunnable;
import app.worker.AppConstants;
import app.worker.ItemConsumer;
import app.worker.TaskRunnable;

import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.SparseArray;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;

import it.obbemex.tv.RemoteActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * One class serves several callback interfaces. Each constructor captures three values in first,
 * second and third (kind 1 also its command), and every method casts them to its own types. In
 * onComplete and apply, kind chooses the branch, so a kind and field layout must always be used
 * together.
 */
public final class ActionDispatcher implements OnSuccessListener, CommandCallback, Dispatchable, DocumentFilter, ItemConsumer, DocumentSink, OnCompleteListener {
    /**
     * Selects the branch in onComplete (7, 8, 9 or any other value) and in apply (2 or any other
     * value); dispatchRequest, accept, applyTask, get and onSuccess never read it.
     */
    final public int kind;
    final public Object first;
    final public Object second;
    final public Object third;
    /**
     * Set only by the holder constructor; the general constructor leaves it null, and
     * dispatchRequest passes it to onCustomCommand.
     */
    public SessionCommand command;

    /**
     * Always kind 1, with the holder, args and receiver stored in that order for dispatchRequest,
     * and the custom command it sends.
     */
    public ActionDispatcher(SessionHolder sessionHolder, SessionCommand sessionCommand, Bundle args, ResultReceiver cb) {
        this.kind = 1;
        this.first = sessionHolder;
        this.second = args;
        this.third = cb;
        this.command = sessionCommand;
    }

    /**
     * Runs the stored custom command on the holder's player for the calling controller. A null
     * args bundle is replaced by Bundle.EMPTY, so the player never receives null.
     */
    @Override
    public void dispatchRequest(ControllerInfo controllerInfo) {
        SessionHolder sessionHolder = (SessionHolder) this.first;
        Bundle bundle = (Bundle) this.second;
        ResultReceiver resultReceiver = (ResultReceiver) this.third;
        PlayerController player = sessionHolder.player;
        if (bundle == null) {
            bundle = Bundle.EMPTY;
        }
        // The command's result reaches the receiver only when one was given. A null receiver means
        // the result is never observed here.
        ListenableResult result = player.onCustomCommand(controllerInfo, this.command, bundle);
        if (resultReceiver != null) {
            result.addListener(new TaskRunnable(24, result, resultReceiver), DirectExecutor.INSTANCE);
        }
    }

    /**
     * Passes the stored args and callback to the given playback handler, together with the stored
     * record's controller info; the argument is an app.playback.Handler, not Android's Handler.
     */
    @Override
    public void accept(Object playerSession) {
        ControllerRecord controllerRecord = (ControllerRecord) this.first;
        Args args = (Args) this.second;
        Callback callback = (Callback) this.third;
        app.playback.Handler handler = (app.playback.Handler) playerSession;
        handler.dispatch(controllerRecord.controllerInfo, args, callback);
    }

    /**
     * Schedules a Job built from the Firestore instance, the message handler and the incoming
     * snapshot on the stored executor. It returns the Task from Tasks.call, so the caller can
     * chain on the job's result.
     */
    @Override
    public Object applyTask(Object docA) {
        FirebaseFirestore firestore = (FirebaseFirestore) this.first;
        Executor executor = (Executor) this.second;
        WebMessageHandler webMessageHandler = (WebMessageHandler) this.third;
        Snapshot snapshot = (Snapshot) docA;
        return Tasks.call(executor, new Job(firestore, webMessageHandler, snapshot, 1));
    }

    /**
     * Applies one remote change set to local storage and returns what the view sink builds from
     * the accepted documents. The steps run in order: target membership and resume data, deletion
     * of removed documents, a merge of document changes against the stored copies, then the global
     * snapshot version.
     */
    @Override
    public Object get() {
        Watcher watcher = (Watcher) this.first;
        Changes changes = (Changes) this.second;
        DocumentWrapper documentWrapper = (DocumentWrapper) this.third;
        SparseArray sparseArray = watcher.targets;
        TargetCache targetCache = watcher.cache;
        SqlStore store = watcher.store;
        // Read once before the loop, so every target touched by this change set is stamped with
        // the same sequence number.
        long sequenceNumber = store.storage().lastTime();
        Iterator targetIterator = ((Map) changes.targetChanges).entrySet().iterator();
        while (targetIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) targetIterator.next();
            Integer key = (Integer) entry.getKey();
            int intValue = key;
            TargetChange value = (TargetChange) entry.getValue();
            TargetData targetData = (TargetData) sparseArray.get(intValue);
            // Changes for targets that have no entry in the sparse array are skipped entirely,
            // including their added and removed documents.
            if (targetData != null) {
                DocumentKeySet removedKeys = value.removedDocuments;
                com.google.protobuf.ByteString resumeToken = value.resumeToken;
                SqlStore deleteStore = targetCache.store;
                // Compiled once per target and rebound for each key; clearBindings before each
                // bind keeps no value left over from the previous key.
                SQLiteStatement deleteStatement = deleteStore.database.compileStatement("DELETE FROM target_documents WHERE target_id = ? AND path = ?");
                ArtworkLoader deleteCache = deleteStore.loader;
                Iterator removedIterator = removedKeys.iterator();
                while (removedIterator.hasNext()) {
                    DocumentKey removedKey = (DocumentKey) removedIterator.next();
                    Object[] bindings = {intValue, AppUtils.encodeResourcePath(removedKey.path)};
                    deleteStatement.clearBindings();
                    SqlStore.bindArgs(deleteStatement, bindings);
                    deleteStatement.executeUpdateDelete();
                    // Each unlinked key is also removed from the store's loader, as is each newly
                    // linked key below.
                    deleteCache.remove(removedKey);
                }
                DocumentKeySet addedKeys = value.addedDocuments;
                SqlStore insertStore = targetCache.store;
                // OR IGNORE makes SQLite skip a row that would break a constraint, such as a
                // duplicate pair if the table enforces one, instead of failing the statement.
                SQLiteStatement insertStatement = insertStore.database.compileStatement("INSERT OR IGNORE INTO target_documents (target_id, path) VALUES (?, ?)");
                ArtworkLoader insertCache = insertStore.loader;
                Iterator addedIterator = addedKeys.iterator();
                while (addedIterator.hasNext()) {
                    DocumentKey addedKey = (DocumentKey) addedIterator.next();
                    Object[] bindings2 = {intValue, AppUtils.encodeResourcePath(addedKey.path)};
                    insertStatement.clearBindings();
                    SqlStore.bindArgs(insertStatement, bindings2);
                    insertStatement.executeUpdateDelete();
                    insertCache.remove(addedKey);
                }
                // The target is stamped with this change's sequence number before any resume data
                // is applied.
                TargetData atTime = targetData.atTime(sequenceNumber);
                if (((Map) changes.resetTargets).containsKey(key)) {
                    // A reset target drops its resume token and snapshot version.
                    com.google.protobuf.ByteString emptyToken = com.google.protobuf.ByteString.EMPTY;
                    DocumentWrapper documentWrapperB = DocumentWrapper.NONE;
                    TargetData cleared = atTime.withResume(emptyToken, documentWrapperB);
                    // The rebuilt TargetData copies every field of cleared except the snapshot
                    // version, which is forced to NONE, and the last argument, which is set to
                    // null.
                    atTime = new TargetData(cleared.targetId, cleared.query, cleared.sequence, cleared.lastListenSequence, cleared.resumeToken, documentWrapperB, cleared.limbo, null);
                } else if (!resumeToken.isEmpty()) {
                    atTime = atTime.withResume(resumeToken, (DocumentWrapper) changes.resumeVersion);
                }
                // The in-memory entry is updated for every tracked target, but the persisted cache
                // is written only when needsUpdate decides the new data differs enough from the
                // old.
                sparseArray.put(intValue, atTime);
                if (Watcher.needsUpdate(targetData, atTime, value)) {
                    targetCache.update(atTime);
                }
            }
        }
        // A document is deleted from storage only when its key is in both documentChanges and
        // removedDocs; a key that is only in removedDocs is not touched here.
        Set<DocumentKey> keySet = ((Map) changes.documentChanges).keySet();
        Set<DocumentKey> removedDocs = (Set) changes.removedDocs;
        for (DocumentKey documentKey3 : keySet) {
            if (removedDocs.contains(documentKey3)) {
                store.storage().remove(documentKey3);
            }
        }
        Map<DocumentKey, ProtoDocument> map = (Map) changes.documentChanges;
        HashMap map2 = new HashMap();
        ArrayList arrayList = new ArrayList();
        HashSet hashSet = new HashSet();
        RemoteDocument remoteDocument = watcher.remoteStore;
        // All stored copies are fetched in one call. getAll must return a document for every
        // requested key, because doc is dereferenced below without a null check.
        HashMap all = remoteDocument.getAll(map.keySet());
        for (Map.Entry<DocumentKey, ProtoDocument> entry2 : map.entrySet()) {
            DocumentKey key2 = entry2.getKey();
            ProtoDocument value2 = entry2.getValue();
            ProtoDocument doc = (ProtoDocument) all.get(key2);
            // Keys whose isFound result differs between the stored and incoming copies go into
            // hashSet, which is handed to the view sink with the accepted changes.
            if (value2.isFound() != doc.isFound()) {
                hashSet.add(key2);
            }
            // Incoming documents matching type flag 3 with version NONE are queued for batch
            // removal from the remote store and are still reported as changed.
            if (Flags.matches(value2.type, 3) && value2.version.equals(DocumentWrapper.NONE)) {
                arrayList.add(value2.document);
                map2.put(key2, value2);
            } else if (Flags.matches(doc.type, 1) || value2.version.compareTo(doc.version) > 0 || (value2.version.compareTo(doc.version) == 0 && (doc.hasLocalMutations() || Flags.matches(doc.state, 2)))) {
                // An accepted write must carry an updateTime other than NONE, or the check fails.
                ErrorViews.check(!DocumentWrapper.NONE.equals(value2.updateTime), "Cannot add a document when the remote version is zero");
                remoteDocument.add(value2, value2.updateTime);
                map2.put(key2, value2);
            } else {
                ButtonDrawing.log(1, "LocalStore", "Ignoring outdated watch update for %s.Current version: %s  Watch version: %s", key2, doc.version, value2.version);
            }
        }
        // The removals collected in the loop are applied in one call, after all adds.
        remoteDocument.removeDocuments(arrayList);
        DocumentWrapper documentWrapperCurrentVersion = targetCache.currentVersion();
        // A NONE snapshot version leaves the cached global version unchanged. Any other value must
        // not be older than the current one; it is then stored and flushed.
        if (!documentWrapper.equals(DocumentWrapper.NONE)) {
            ErrorViews.check(documentWrapper.compareTo(documentWrapperCurrentVersion) >= 0, "Watch stream reverted to previous snapshot?? (%s < %s)", documentWrapper, documentWrapperCurrentVersion);
            targetCache.snapshotVersion = documentWrapper;
            targetCache.flush();
        }
        // Only accepted or removed documents (map2) reach the view sink; outdated updates that
        // were logged and ignored are absent.
        return watcher.viewSink.applyChange(map2, hashSet);
    }

    /**
     * For kind 7 the task argument is unused and the two captured tasks are read instead. For
     * every other kind, getResult is called on the argument without a success check, so it must be
     * a successful task holding a CallStarter.
     */
    @Override
    public void onComplete(Task task) {
        switch (this.kind) {
            case 7:
                Task authTask = (Task) this.first;
                TokenCompleter tokenCompleter = (TokenCompleter) this.second;
                Task appCheckTask = (Task) this.third;
                HeaderBag headerBag = new HeaderBag();
                // A null token, an unavailable auth API or no signed-in user all continue without
                // an authorization header. Any other failure fails the completer and returns
                // before a call is created.
                if (authTask.isSuccessful()) {
                    String authToken = (String) authTask.getResult();
                    ButtonDrawing.log(1, "FirestoreCallCredentials", "Successfully fetched auth token.");
                    if (authToken != null) {
                        headerBag.put(HeaderKeys.AUTHORIZATION, "Bearer ".concat(authToken));
                    }
                } else {
                    Exception exception = authTask.getException();
                    if (exception instanceof ApiUnavailableException) {
                        ButtonDrawing.log(1, "FirestoreCallCredentials", "Firebase Auth API not available, not using authentication.");
                    } else if (exception instanceof NotSignedInException) {
                        ButtonDrawing.log(1, "FirestoreCallCredentials", "No user signed in, not using authentication.");
                    } else {
                        ButtonDrawing.log(2, "FirestoreCallCredentials", "Failed to get auth token: %s.", exception);
                        tokenCompleter.fail(RpcStatus.UNKNOWN.withCause(exception));
                        return;
                    }
                }
                // App Check is optional in the same way: a null or empty token adds nothing and an
                // unavailable API is tolerated, but any other error fails the completer.
                if (appCheckTask.isSuccessful()) {
                    String appCheckToken = (String) appCheckTask.getResult();
                    if (appCheckToken != null && !appCheckToken.isEmpty()) {
                        ButtonDrawing.log(1, "FirestoreCallCredentials", "Successfully fetched AppCheck token.");
                        headerBag.put(HeaderKeys.APP_CHECK_TOKEN, appCheckToken);
                    }
                } else {
                    Exception exception2 = appCheckTask.getException();
                    if (exception2 instanceof ApiUnavailableException) {
                        ButtonDrawing.log(1, "FirestoreCallCredentials", "Firebase AppCheck API not available.");
                    } else {
                        ButtonDrawing.log(2, "FirestoreCallCredentials", "Failed to get AppCheck token: %s.", exception2);
                        tokenCompleter.fail(RpcStatus.UNKNOWN.withCause(exception2));
                        return;
                    }
                }
                // true ^ done equals !done, so the check requires that the completer has not
                // already been completed or failed.
                StreamUtils.checkStateWithMessage("apply() or fail() already called", true ^ tokenCompleter.done);
                HeaderBag callHeaders = (HeaderBag) tokenCompleter.headers;
                // The token headers are merged into the call's own headers, then the call is
                // created inside the completer's context. The finally block restores the previous
                // scope even if create throws.
                callHeaders.merge(headerBag);
                ContextScope contextScope = (ContextScope) tokenCompleter.context;
                ContextScope contextScopeEnter = contextScope.enter();
                CallHandle callHandleCreate;
                try {
                    callHandleCreate = ((CallFactory) tokenCompleter.factory).create((CallMethod) tokenCompleter.store, callHeaders, (CallSettings) tokenCompleter.options, (CallInterceptor[]) tokenCompleter.interceptors);
                } finally {
                    contextScope.exit(contextScopeEnter);
                }
                tokenCompleter.complete(callHandleCreate);
                return;
            // The listener, the request for one message and the outgoing observer message are all
            // set before start is called; listener events go to the transport's executor.
            case 8:
                Transport transport = (Transport) this.first;
                CommandQueue commandQueue = (CommandQueue) this.second;
                ResultObserver resultObserver = (ResultObserver) this.third;
                CallStarter callStarter = (CallStarter) task.getResult();
                callStarter.addListener(new ListenerAdapter(commandQueue, callStarter), transport.executor());
                callStarter.request(1);
                callStarter.sendMessage(resultObserver);
                callStarter.start();
                return;
            // Same sequence as kind 8, but it asks for two messages and gives its adapter the
            // transport and the TaskCompletionSource.
            case 9:
                Transport transport2 = (Transport) this.first;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.second;
                RequestMessage requestMessage = (RequestMessage) this.third;
                CallStarter callStarter2 = (CallStarter) task.getResult();
                callStarter2.addListener(new ListenerAdapter(transport2, taskCompletionSource), transport2.executor());
                callStarter2.request(2);
                callStarter2.sendMessage(requestMessage);
                callStarter2.start();
                return;
            // The new starter is stored in slot 0 of the shared array, so the ListenerPair and
            // later code reach the same call. A DeferredTask is posted to the record's queue
            // before the first message is requested.
            default:
                Transport transport3 = (Transport) this.first;
                CallStarter[] callStarterArr = (CallStarter[]) this.second;
                ControllerRecord controllerRecord = (ControllerRecord) this.third;
                CallStarter callStarter3 = (CallStarter) task.getResult();
                callStarterArr[0] = callStarter3;
                callStarter3.addListener(new ListenerPair(transport3, controllerRecord, callStarterArr), transport3.executor());
                ((TaskQueue) controllerRecord.queue).post(new DeferredTask(controllerRecord, 29));
                callStarterArr[0].request(1);
                return;
        }
    }

    /**
     * Ignores the success value. It builds the pairing view, whose address embeds the TV id and
     * session id, unless the activity is finishing or destroyed. Any exception while building the
     * view finishes the activity.
     */
    @Override
    public void onSuccess(Object result) {
        RemoteActivity remoteActivity = (RemoteActivity) this.first;
        String tvId = (String) this.second;
        String sessionId = (String) this.third;
        if (remoteActivity.isFinishing()
            || remoteActivity.isDestroyed()) {
            return;
        }
        try {
            String url = "https://qr.example/remote#tv=" + tvId + "&session=" + sessionId;
            // A kind-1 QrExpiryDialog only finishes the activity when run.
            QrExpiryDialog qrExpiryDialog = new QrExpiryDialog(remoteActivity, 1);
            remoteActivity.setContentView(ErrorViews.createErrorView(remoteActivity, "", url, qrExpiryDialog, false));
        } catch (Exception e) {
            remoteActivity.finish();
        }
    }

    /**
     * Used for every kind except the holder form; first, second and third must be stored in the
     * layout that the branch for this kind casts to, and command stays null.
     */
    public ActionDispatcher(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Both branches wrap their work in a TaskRunnable with the controller info and post it to the
     * controller's Handler, paired with a new FutureResult and an ErrorResult(0). The same
     * FutureResult is returned to the caller.
     */
    @Override
    public ArtworkFuture apply(Object input) {
        int kind = this.kind;
        Object first = this.first;
        Object second = this.second;
        Object third = this.third;
        switch (kind) {
            // The input must be a Reply; it is paired with the stored request in a kind-15
            // ActionRunnable.
            case 2:
                PlayerController playerController = (PlayerController) first;
                ControllerInfo controllerInfo = (ControllerInfo) second;
                Request request = (Request) third;
                Reply reply = (Reply) input;
                Handler handler = playerController.handler;
                ActionRunnable actionRunnable = new ActionRunnable(playerController, request, reply, 15);
                TaskRunnable taskRunnable = new TaskRunnable(playerController, controllerInfo, actionRunnable);
                ErrorResult errorResult = new ErrorResult(0);
                FutureResult futureResult = new FutureResult();
                AppConstants.post(handler, new ActionRunnable(futureResult, taskRunnable, errorResult));
                return futureResult;
            // The input must be a List; it goes to a kind-8 SwitchRunnable together with the
            // stored result listener.
            default:
                PlayerController playerController2 = (PlayerController) first;
                ControllerInfo controllerInfo2 = (ControllerInfo) second;
                ResultListener resultListener = (ResultListener) third;
                List list = (List) input;
                Handler handler2 = playerController2.handler;
                SwitchRunnable switchRunnable = new SwitchRunnable(playerController2, resultListener, controllerInfo2, list, 8);
                TaskRunnable taskRunnable2 = new TaskRunnable(playerController2, controllerInfo2, switchRunnable);
                ErrorResult errorResult2 = new ErrorResult(0);
                FutureResult futureResult2 = new FutureResult();
                AppConstants.post(handler2, new ActionRunnable(futureResult2, taskRunnable2, errorResult2));
                return futureResult2;
        }
    }
}
