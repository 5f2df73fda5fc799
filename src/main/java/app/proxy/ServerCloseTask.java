package app.proxy;

/** Closes a web proxy's DNS-bypass server and gives up the active slot it held. */
public final class ServerCloseTask implements Runnable {
    public final WebProxy proxy;
    public final ConnectProxyServer server;

    public ServerCloseTask(WebProxy proxy, ConnectProxyServer server) {
        this.proxy = proxy;
        this.server = server;
    }

    @Override
    public void run() {
        if (server != null) server.close();
        if (WebProxy.activeProxy == proxy) WebProxy.activeProxy = null;
    }
}
