package app.proxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.worker.NamedThreadFactory;
import okhttp3.OkHttpClient;

public abstract class ProxyHttp {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(8));

    public static boolean isAllowed(String url, boolean allowLocal) {
        return StreamParser.isSafeHttpsUrl(url) || allowLocal && ProxyServer.isLocalProxyUrl(url);
    }

    public static OkHttpClient newClient(boolean allowLocal) {
        FallbackDns resolver = new FallbackDns();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.dns(new LocalAwareDns(resolver, allowLocal));
        builder.followRedirects(false);
        builder.followSslRedirects(false);
        builder.b(10L);
        builder.d(20L);
        builder.a(45L);
        builder.interceptors().add(new SafeRedirectInterceptor(allowLocal));
        return new OkHttpClient(builder);
    }
}
