/*
 * DNS for a ProxyServer's own client: it resolves through that server's shared FallbackDns and
 * fails when any returned address is non-public.
 */
package app.proxy;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public final class ProxyDns implements Dns {
    public final ProxyServer server;

    public ProxyDns(ProxyServer server) {
        this.server = server;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Unlike LocalAwareDns, no hostname is exempt here, and an empty answer is returned as is.
        List<InetAddress> resolved = server.resolver.lookup(hostname);
        for (InetAddress address : resolved) {
            if (!ProxyServer.isPublicAddress(address)) throw new UnknownHostException("Non-public destination");
        }
        return resolved;
    }
}
