package app.proxy;

import java.io.IOException;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import app.worker.TaskRunnable;

public final class ProxyWorker implements Runnable {
    public final int mode;
    public final ConnectProxyServer server;

    public ProxyWorker(ConnectProxyServer server, int mode) {
        this.mode = mode;
        this.server = server;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Closes connections idle for more than 45 seconds.
                long now = System.nanoTime();
                for (Map.Entry entry : (Set<Map.Entry>) server.activity.entrySet()) {
                    if (now - ((AtomicLong) entry.getValue()).get() > TimeUnit.SECONDS.toNanos(45L)) {
                        Socket socket = (Socket) entry.getKey();
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                break;
            default:
                while (!server.closed) {
                    try {
                        Socket client = server.serverSocket.accept();
                        server.clientSockets.add(client);
                        if (server.closed) {
                            client.close();
                            return;
                        }
                        try {
                            server.workers.execute(new TaskRunnable(13, server, client));
                        } catch (RejectedExecutionException rejected) {
                            server.clientSockets.remove(client);
                            try {
                                client.close();
                            } catch (IOException ignored) {
                            }
                        }
                    } catch (IOException error) {
                        if (!server.closed) {
                            server.close();
                        }
                    }
                }
                break;
        }
    }
}
