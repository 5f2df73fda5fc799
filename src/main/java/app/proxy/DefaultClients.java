/*
 * Builds one shared OkHttp client from ProxyHttp.newClient with local destinations disallowed,
 * then shortens its call and read timeouts.
 */
package app.proxy;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class DefaultClients {
    public static final OkHttpClient client;

    static {
        OkHttpClient.Builder builder = ProxyHttp.newClient(false).newBuilder();
        builder.callTimeout(8L, TimeUnit.SECONDS);
        builder.readTimeout(5L, TimeUnit.SECONDS);
        client = builder.build();
    }
}
