/*
 * Builds outbound OkHttp clients that resolve through LocalAwareDns and leave redirects to
 * SafeRedirectInterceptor, which vets every hop with isAllowed. A shared single-thread executor
 * takes background work, such as the client teardown queued by ProxyServer.shutdown.
 */
package app.proxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.worker.NamedThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class ProxyHttp {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(8));

    public static boolean isAllowed(String url, boolean allowLocal) {
        // A URL passes when StreamParser accepts it as https, or, only when allowLocal is set,
        // when it names a route on this machine's proxy.
        return StreamParser.isSafeHttpsUrl(url) || allowLocal && ProxyServer.isLocalProxyUrl(url);
    }

    public static OkHttpClient newClient(boolean allowLocal) {
        FallbackDns resolver = new FallbackDns();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.dns(new LocalAwareDns(resolver, allowLocal));
        // Built-in following is off so that every 3xx response reaches the interceptor for
        // checking.
        builder.followRedirects(false);
        builder.followSslRedirects(false);
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(20L, TimeUnit.SECONDS);
        builder.callTimeout(45L, TimeUnit.SECONDS);
        builder.interceptors().add(new SafeRedirectInterceptor(allowLocal));
        return builder.build();
    }
}
