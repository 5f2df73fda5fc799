package app.proxy;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.dnsoverhttps.DnsOverHttps;

// Falls back to DNS over HTTPS when the system resolver gives no usable address.
public final class FallbackDns implements Dns {
    public final Dns primary;
    public final List fallbacks;

    public FallbackDns() {
        List list;
        try {
            OkHttpClient.Builder builderA = new OkHttpClient.Builder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            builderA.connectTimeout(4L, TimeUnit.SECONDS);
            builderA.readTimeout(4L, TimeUnit.SECONDS);
            builderA.callTimeout(5L, TimeUnit.SECONDS);
            OkHttpClient okHttpClient = builderA.build();
            // The bootstrap addresses of the DoH servers stand blank; a setting points them at a resolver.
            InetAddress bootstrap = InetAddress.getByName(System.getProperty("obbemex.doh.bootstrap", "127.0.0.1"));
            DnsOverHttps.Builder builderC = new DnsOverHttps.Builder();
            builderC.client(okHttpClient);
            builderC.url(HttpUrl.get("https://cloudflare-dns.com/dns-query"));
            builderC.bootstrapDnsHosts(Arrays.asList(bootstrap, bootstrap));
            builderC.includeIPv6(false);
            DnsOverHttps cloudflareDns = builderC.build();
            DnsOverHttps.Builder builderC2 = new DnsOverHttps.Builder();
            builderC2.client(okHttpClient);
            builderC2.url(HttpUrl.get("https://dns.google/dns-query"));
            builderC2.bootstrapDnsHosts(Arrays.asList(bootstrap, bootstrap));
            builderC2.includeIPv6(false);
            list = Arrays.asList(new Dns[]{cloudflareDns, builderC2.build()});
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        this.primary = Dns.SYSTEM;
        this.fallbacks = list;
    }

    public static ArrayList filterReachable(List addresses) {
        ArrayList reachable = new ArrayList();
        for (Object address : addresses) {
            if (!((InetAddress) address).isLoopbackAddress() && !((InetAddress) address).isAnyLocalAddress()) {
                reachable.add(address);
            }
        }
        return reachable;
    }

    @Override
    public final List lookup(String host) throws UnknownHostException {
        if (host.indexOf(46) < 0 || host.endsWith(".local") || host.endsWith(".localhost") || host.matches("[0-9.]+") || host.indexOf(58) >= 0) {
            return this.primary.lookup(host);
        }
        UnknownHostException e = null;
        try {
            List listA = this.primary.lookup(host);
            ArrayList listFilterReachable = filterReachable(listA);
            if (!listFilterReachable.isEmpty()) {
                return listFilterReachable;
            }
        } catch (UnknownHostException unknownHostException) {
            e = unknownHostException;
        }
        for (Dns dns2 : (List<Dns>) this.fallbacks) {
            try {
                List listA2 = dns2.lookup(host);
                ArrayList listFilterReachable2 = filterReachable(listA2);
                if (!listFilterReachable2.isEmpty()) {
                    RequestLog.logRequest("https://" + host + "/", "DNS fonte: risoluzione HTTPS alternativa");
                    return listFilterReachable2;
                }
            } catch (UnknownHostException unknownHostException) {
                e = unknownHostException;
            }
        }
        UnknownHostException unknownHostException2 = new UnknownHostException(host + ": risoluzione DNS non disponibile");
        if (e != null) {
            unknownHostException2.initCause(e);
        }
        throw unknownHostException2;
    }
}
