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
    public final ProxyServer2 server;

    public ProxyWorker(ProxyServer2 server, int mode) {
        this.mode = mode;
        this.server = server;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Closes connections idle for more than 45 seconds.
                ProxyServer2 server = this.server;
                long nanoTime = System.nanoTime();
                for (Map.Entry entry : (Set<Map.Entry>) server.activity.entrySet()) {
                    if (nanoTime - ((AtomicLong) entry.getValue()).get() > TimeUnit.SECONDS.toNanos(45L)) {
                        Socket socket = (Socket) entry.getKey();
                        try {
                            socket.close();
                        } catch (IOException unused) {
                        }
                    }
                }
                break;
            default:
                ProxyServer2 server2 = this.server;
                while (!server2.closed) {
                    try {
                        Socket socketAccept = server2.serverSocket.accept();
                        server2.clientSockets.add(socketAccept);
                        if (server2.closed) {
                            socketAccept.close();
                            return;
                        }
                        try {
                            server2.workers.execute(new TaskRunnable(13, server2, socketAccept));
                        } catch (RejectedExecutionException unused2) {
                            server2.clientSockets.remove(socketAccept);
                            try {
                                socketAccept.close();
                            } catch (IOException unused4) {
                            }
                        }
                    } catch (IOException unused3) {
                        if (!server2.closed) {
                            server2.close();
                        }
                    }
                }
                break;
        }
    }
}
