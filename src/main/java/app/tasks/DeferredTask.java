/*
 * Deferred actions keyed by mode, each casting target to the type its mode needs, so the target
 * and mode must be chosen together. Most modes take one short step. Mode 11 instead loops on the
 * ProxyServer's accept, which blocks until a client connects, so it holds its thread for the life
 * of the server. It hands each socket to the server's worker pool and keeps it in connections.
 * Mode 6 reaches the PlayerActivity through the event listener's activity field, and mode 12 maps
 * the current position to a seek target via StreamParser.findSegmentAt.
 */
package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.RejectedExecutionException;

import app.account.AccountManager;
import app.handlers.PlayerEventListener;
import app.player.PlaybackControls;
import app.player.SearchFieldView;
import app.player.SkipSegmentController;
import app.proxy.ProxyServer;
import app.proxy.StreamParser;
import app.proxy.TimedValue;
import it.obbemex.tv.PairActivity;
import it.obbemex.tv.PlayerActivity;
import okhttp3.OkHttpClient;

/**
 * A runnable whose mode picks the work done on its target: 3 syncs the account now, 4 focuses a
 * view, 6 retries the player, 7 opens the pairing, 10 shuts an OkHttpClient down, 11 runs the
 * local proxy's accept loop, 12 skips a segment, 13 shows the keyboard for the search field.
 */
public final class DeferredTask implements Runnable {
    public final Object target;
    public final int mode;

    public DeferredTask(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 3: {
                // "Sincronizza ora": the sync of the signed-in user starts if needed, then uploads.
                AccountManager account = (AccountManager) target;
                FirebaseUser user = account.currentSession();
                // Nothing happens when no user is signed in.
                if (user != null) {
                    account.startSync(user);
                    account.save();
                }
                break;
            }
            case 4:
                ((View) target).requestFocus();
                break;
            case 6: {
                // An automatic retry after a network failure prepares the same stream again.
                PlayerActivity activity = ((PlayerEventListener) target).activity;
                // The error message is hidden even when the player is gone and no retry follows.
                activity.messageView.setVisibility(View.GONE);
                // A retry that fires after the player was released or the screen began finishing
                // does nothing more.
                if (activity.player != null && !activity.isFinishing()) {
                    activity.player.prepare();
                    activity.player.play();
                }
                break;
            }
            case 7: {
                Activity activity = (Activity) target;
                activity.startActivity(new Intent(activity, PairActivity.class));
                break;
            }
            case 10: {
                OkHttpClient client = (OkHttpClient) target;
                // Shutting down the dispatcher's executor stops it from taking new calls; evictAll
                // then closes the pooled idle connections.
                client.dispatcher().executorService().shutdown();
                client.connectionPool().evictAll();
                break;
            }
            case 11: {
                // Each accepted connection is served on the worker pool until the server closes.
                ProxyServer server = (ProxyServer) target;
                // closed is checked before every accept; a close that happens during a blocked
                // accept surfaces as the IOException below.
                while (!server.closed) {
                    Socket socket;
                    try {
                        socket = server.serverSocket.accept();
                    } catch (IOException error) {
                        // If the server was not already closed, a failed accept shuts the whole
                        // server down; if it was closed, the exception is the expected way out.
                        if (!server.closed) server.shutdown();
                        return;
                    }
                    // The socket is tracked before being handed off, so it is already listed while
                    // waiting for a worker.
                    server.connections.add(socket);
                    try {
                        server.workers.execute(() -> server.serve(socket));
                    } catch (RejectedExecutionException busy) {
                        // The pool refused the task, so the connection is closed at once rather
                        // than left open with no one serving it.
                        server.closeConnection(socket);
                    }
                }
                break;
            }
            case 12: {
                // Skips to the end of the segment on screen; past the credits, to the end.
                SkipSegmentController controller = (SkipSegmentController) target;
                PlaybackControls controls = controller.controls;
                TimedValue segment = StreamParser.findSegmentAt(controller.segments, controls.position(), controls.getDuration());
                // With no segment at the current position, this seeks to the duration; otherwise
                // the segment's createdAt is the seek target.
                controls.seekTo(segment == null ? controls.getDuration() : segment.createdAt);
                controller.hideSkipButton();
                break;
            }
            case 13: {
                SearchFieldView view = (SearchFieldView) target;
                // Once the search field is closed, no keyboard is requested for it.
                if (!view.closed) {
                    InputMethodManager input = (InputMethodManager) view.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    input.showSoftInput(view.field, 0);
                }
                break;
            }
            default:
                // An unknown mode fails at run time instead of silently doing nothing.
                throw new IllegalArgumentException("mode " + mode);
        }
    }
}
