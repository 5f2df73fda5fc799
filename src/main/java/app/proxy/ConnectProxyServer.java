package app.proxy;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import app.worker.NamedThreadFactory;

public final class ConnectProxyServer implements Closeable {
    public volatile boolean closed;
    public final ConcurrentHashMap.KeySetView clientSockets;
    public final int headerTimeoutMs;
    public final String host;
    public final ConcurrentHashMap activity;
    public final FallbackDns resolver;
    public final ServerSocket serverSocket;
    public final ThreadPoolExecutor workers;
    public final ExecutorService relays;
    public final ScheduledExecutorService scheduler;

    public ConnectProxyServer(FallbackDns dns) throws IOException {
        this.clientSockets = ConcurrentHashMap.newKeySet();
        this.workers = new ThreadPoolExecutor(0, 4, 30L, TimeUnit.SECONDS, new SynchronousQueue(), new NamedThreadFactory(4));
        this.relays = Executors.newFixedThreadPool(4, new NamedThreadFactory(5));
        this.activity = new ConcurrentHashMap();
        this.scheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(6));
        this.host = "streamingunity.fun";
        this.resolver = dns;
        this.headerTimeoutMs = 10000;
        ServerSocket serverSocket = new ServerSocket();
        this.serverSocket = serverSocket;
        // The bind address stands blank; a setting points it at this machine.
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName(ProxyServer.BIND_HOST), 0), 4);
        this.scheduler.scheduleAtFixedRate(new ProxyWorker(this, 0), 1L, 1L, TimeUnit.SECONDS);
        Thread thread = new Thread(new ProxyWorker(this, 1), "source-accept");
        thread.setDaemon(true);
        thread.start();
    }

    public static boolean isConnectRequest(String firstLine, String sourceHost) {
        return ("CONNECT " + sourceHost + ":443 HTTP/1.1").equals(firstLine) || ("CONNECT " + sourceHost + ":443 HTTP/1.0").equals(firstLine);
    }

    // Rejects local, private, multicast and IPv6 unique local (fc00::/7) addresses.
    public static boolean isPublicAddress(InetAddress address) {
        return !(address.isAnyLocalAddress() || address.isLoopbackAddress() || address.isLinkLocalAddress() || address.isSiteLocalAddress() || address.isMulticastAddress() || ((address instanceof Inet6Address) && (address.getAddress()[0] & 254) == 252));
    }

    @Override
    public final void close() {
        this.closed = true;
        try {
            this.serverSocket.close();
        } catch (IOException unused) {
        }
        for (Socket c : (ConcurrentHashMap.KeySetView<Socket, ?>) this.clientSockets) {
            try {
                c.close();
            } catch (IOException unused2) {
            }
        }
        this.clientSockets.clear();
        this.activity.clear();
        this.scheduler.shutdownNow();
        this.workers.shutdownNow();
        this.relays.shutdownNow();
    }

    public final String readProxyHeader(Socket clientSocket) throws IOException {
        InputStream input = clientSocket.getInputStream();
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(this.headerTimeoutMs);
        int matched = 0;
        while (header.size() < 8192) {
            long remaining = deadline - System.nanoTime();
            if (remaining <= 0) {
                throw new SocketTimeoutException("Proxy header deadline");
            }
            clientSocket.setSoTimeout((int) Math.max(1L, Math.min(1000L, TimeUnit.NANOSECONDS.toMillis(remaining))));
            try {
                int next = input.read();
                if (next < 0) {
                    throw new EOFException();
                }
                header.write(next);
                // Counts progress through the CR LF CR LF that ends the header.
                matched = matched == 0 ? next == 13 ? 1 : 0 : matched == 1 ? next == 10 ? 2 : 0 : matched == 2 ? next == 13 ? 3 : 0 : (matched == 3 && next == 10) ? 4 : 0;
                if (matched == 4) {
                    return header.toString("US-ASCII");
                }
            } catch (SocketTimeoutException ignored) {
            }
        }
        throw new IOException("Proxy header limit");
    }

    public final void pipe(InputStream input, OutputStream output, AtomicLong lastActivity) throws IOException {
        byte[] buffer = new byte[16384];
        while (!this.closed) {
            int read;
            try {
                read = input.read(buffer);
            } catch (SocketTimeoutException e) {
                if (System.nanoTime() - lastActivity.get() > TimeUnit.SECONDS.toNanos(45L)) {
                    throw e;
                }
                continue;
            }

            if (read < 0) return;
            lastActivity.set(System.nanoTime());
            output.write(buffer, 0, read);
            output.flush();
            lastActivity.set(System.nanoTime());
        }
    }
}
