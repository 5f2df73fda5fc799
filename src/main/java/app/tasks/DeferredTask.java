package app.tasks;

import android.view.View;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.RejectedExecutionException;

import app.proxy.ProxyServer;
import okhttp3.OkHttpClient;

/**
 * A runnable whose mode picks the work done on its target: 4 focuses a view, 10 shuts an
 * OkHttpClient down, 11 runs the local proxy's accept loop.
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
            case 4:
                ((View) target).requestFocus();
                break;
            case 10: {
                OkHttpClient client = (OkHttpClient) target;
                client.dispatcher().executorService().shutdown();
                client.connectionPool().evictAll();
                break;
            }
            case 11: {
                // Each accepted connection is served on the worker pool until the server closes.
                ProxyServer server = (ProxyServer) target;
                while (!server.closed) {
                    Socket socket;
                    try {
                        socket = server.serverSocket.accept();
                    } catch (IOException error) {
                        if (!server.closed) server.shutdown();
                        return;
                    }
                    server.connections.add(socket);
                    try {
                        server.workers.execute(() -> server.serve(socket));
                    } catch (RejectedExecutionException busy) {
                        server.closeConnection(socket);
                    }
                }
                break;
            }
            default:
                throw new IllegalArgumentException("mode " + mode);
        }
    }
}
