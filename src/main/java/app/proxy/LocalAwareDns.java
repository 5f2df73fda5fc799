/*
 * OkHttp DNS that resolves through a FallbackDns and refuses any answer holding a non-public
 * address, with one fixed hostname exempt when local access is allowed.
 */
package app.proxy;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public final class LocalAwareDns implements Dns {
    public final FallbackDns resolver;
    public final boolean allowLocal;

    public LocalAwareDns(FallbackDns resolver, boolean allowLocal) {
        this.resolver = resolver;
        this.allowLocal = allowLocal;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // With allowLocal set, this one hostname skips both the resolver and the public-address
        // check.
        if (allowLocal && hostname.equals("")) return java.util.Collections.singletonList(InetAddress.getByAddress(new byte[0]));
        List<InetAddress> resolved = resolver.lookup(hostname);
        // An empty answer fails here instead of reaching OkHttp with nothing to connect to.
        if (resolved.isEmpty()) throw new UnknownHostException("No destination");
        for (InetAddress address : resolved) {
            // A single non-public address rejects the whole answer, so a name that mixes public
            // and private records is never used.
            if (!ProxyServer.isPublicAddress(address)) throw new UnknownHostException("Non-public destination");
        }
        return resolved;
    }
}
