/*
 * Bundles several small jobs behind one Runnable, chosen by mode, with owner and arg cast to what
 * that mode expects; a mode not handled in run throws IllegalArgumentException. Mode 13 does the
 * most: tunnel reads a client's proxy request, accepts only a CONNECT to the server's host, and
 * resolves that host with the server's own resolver. It then connects on port 443 and hands the
 * two directions to two relay tasks that share one activity timestamp. Mode 12 refreshes the
 * cached hosts for a URL, passes the new list to a callback, and always clears the URL's pending
 * mark.
 */
package app.worker;

import android.app.Activity;
import android.content.Intent;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import app.handlers.EpisodeQueues;
import app.handlers.SwitchRunnable;
import app.model.MediaItem;
import app.player.AvatarView;
import app.proxy.ConnectProxyServer;
import app.queue.TaskQueue;
import app.util2.AppUtils;
import it.obbemex.tv.EpisodeTransitionActivity;
import it.obbemex.tv.PlayerActivity;
import it.obbemex.tv.SourcePlayerActivity;
import it.obbemex.tv.ToastflixActivity;

import app.proxy.HostCacheEntry;
import app.proxy.ResultCallback;
import app.proxy.SourceFetcher;
import app.proxy.SiteResolver;
import app.proxy.StreamParser;

/**
 * A runnable whose mode picks the work: 1 starts a queue's next step, 2 opens the account popup, 3
 * plays a resolved episode, 8 seeks a web source 10 s, 9 and 10 finish a Toastflix load deferred
 * while paused, 12 refreshes a source list's hosts and hands them on, 13 serves a connection of
 * the DNS-bypass proxy.
 */
public final class TaskRunnable implements Runnable {
    public final int mode;
    /**
     * The object the mode works on; for mode 12 it is the source URL string instead.
     */
    public final Object owner;
    /**
     * Mode-specific input: an AvatarView holder, an episode, a seek direction, a JSON stream, an
     * error text, a host callback or the client socket.
     */
    public final Object arg;

    public TaskRunnable(int mode, Object owner, Object arg) {
        this.mode = mode;
        this.owner = owner;
        this.arg = arg;
    }

    /** A task handed on with its owner and target; it runs under mode 0, which does nothing here. */
    public TaskRunnable(Object owner, Object arg, Runnable task) {
        this(0, owner, task);
    }

    /**
     * One connection of the DNS-bypass proxy: only a CONNECT to the proxied host on 443 is served,
     * to the first public address the fallback resolver gives; then both directions are piped.
     */
    private static void tunnel(ConnectProxyServer server, Socket client) {
        // Declared outside the try so the catch can close it when the connect or a later write
        // fails.
        Socket upstream = null;
        try {
            // Only the request line is kept; split with limit 2 stops at the first CRLF, so
            // "CONNECT h:443 HTTP/1.1\r\nHost: h" gives "CONNECT h:443 HTTP/1.1".
            String firstLine = server.readProxyHeader(client).split("\r\n", 2)[0];
            OutputStream reply = client.getOutputStream();
            // Any other method or target gets 405 and is closed, so the tunnel only ever leads to
            // server.host.
            if (!ConnectProxyServer.isConnectRequest(firstLine, server.host)) {
                reply.write("HTTP/1.1 405 Method Not Allowed\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            InetAddress target = null;
            // Addresses are tried in the resolver's order and the first one isPublicAddress
            // accepts wins; a lookup that gives only non-public addresses ends in 502.
            for (Object address : server.resolver.lookup(server.host)) {
                if (ConnectProxyServer.isPublicAddress((InetAddress) address)) {
                    target = (InetAddress) address;
                    break;
                }
            }
            if (target == null) {
                reply.write("HTTP/1.1 502 Bad Gateway\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            upstream = new Socket();
            // Added to the server's socket list before connecting, so it is listed even while
            // connect is still blocking.
            server.clientSockets.add(upstream);
            // headerTimeoutMs also bounds the connect; a timeout throws into the catch, which
            // closes both sockets without sending a reply.
            upstream.connect(new InetSocketAddress(target, 443), server.headerTimeoutMs);
            // Sent only after the upstream connect succeeded; after it the client's bytes go to
            // the host unchanged through the relays.
            reply.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            reply.flush();
            // With a 1000 ms read timeout, a read that gets no data throws SocketTimeoutException
            // instead of blocking for good.
            client.setSoTimeout(1000);
            upstream.setSoTimeout(1000);
            // One timestamp object for both sockets, so activity in either direction updates the
            // same value.
            AtomicLong lastActivity = new AtomicLong(System.nanoTime());
            server.activity.put(client, lastActivity);
            server.activity.put(upstream, lastActivity);
            // One relay per direction, client to upstream and upstream to client, on the server's
            // executor; tunnel returns without waiting for them.
            server.relays.execute(new SwitchRunnable(server, client, upstream, lastActivity, 1));
            server.relays.execute(new SwitchRunnable(server, upstream, client, lastActivity, 1));
        } catch (IOException | RuntimeException failure) {
            // Errors end in closing the sockets: the client sees the connection drop with no
            // status line.
            try {
                client.close();
                if (upstream != null) upstream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1:
                ((TaskQueue) owner).next();
                break;
            case 2: {
                // A one-element holder; while its slot is still null nothing is shown.
                AvatarView[] avatar = (AvatarView[]) arg;
                if (avatar[0] != null) AppUtils.showAccountPopup((Activity) owner, avatar[0]);
                break;
            }
            case 3: {
                EpisodeTransitionActivity activity = (EpisodeTransitionActivity) owner;
                MediaItem episode = (MediaItem) arg;
                // Web streams, supported embeds and supported pages go through launchPlayer with
                // the episode queue.
                if (StreamParser.isStreamUrlValid(episode.url) || SourcePlayerActivity.isSupportedEmbed(episode.referrer, episode.url)
                        || SourcePlayerActivity.isSupportedPage(episode.url)) {
                    EpisodeQueues.launchPlayer(activity, episode, activity.episodeQueue);
                } else {
                    // A direct stream plays with the extras this screen was started with: launchPlayer
                    // would send an episode back here.
                    Intent player = new Intent(activity.getIntent()).setClass(activity, PlayerActivity.class)
                            .putExtra("video", StreamParser.toJson(episode).toString());
                    EpisodeQueues.saveQueue(activity, player, episode, activity.episodeQueue);
                    activity.startActivity(player);
                }
                // Finished in both branches, so this transition screen never stays on the back
                // stack.
                activity.finish();
                break;
            }
            case 8:
                ((SourcePlayerActivity) owner).seekBy("rewind".equals(arg) ? -10 : 10);
                break;
            case 9:
                ((ToastflixActivity) owner).playStream((JSONObject) arg);
                break;
            case 10:
                ((ToastflixActivity) owner).showError((String) arg);
                break;
            case 12: {
                // In this mode owner carries the URL, not an object.
                String url = (String) owner;
                try {
                    SiteResolver.refreshHosts(address -> SourceFetcher.fetchWithRedirects(address, "", true), url,
                            System.currentTimeMillis(), true);
                    HostCacheEntry entry;
                    // The cache lookup is done under the SiteResolver class lock, the same lock
                    // any synchronized static method of that class uses.
                    synchronized (SiteResolver.class) {
                        entry = (HostCacheEntry) SiteResolver.cache.get(url);
                    }
                    // The callback gets a copy of the host list; nothing is passed when the entry
                    // is missing, arg is null or the list is empty.
                    if (entry != null && arg != null && !entry.rawHosts.isEmpty()) ((ResultCallback) arg).migrateSubscription(new ArrayList<>(entry.rawHosts));
                } catch (Exception ignored) {
                } finally {
                    // Runs on success and failure alike, so a later request for the same URL is
                    // not left waiting on a finished refresh.
                    SiteResolver.pending.remove(url);
                }
                break;
            }
            case 13:
                tunnel((ConnectProxyServer) owner, (Socket) arg);
                break;
            default:
                throw new IllegalArgumentException("mode " + mode);
        }
    }
}
