package app.proxy;

import okhttp3.OkHttpClient;

public abstract class DefaultClients {
    public static final OkHttpClient client;

    static {
        OkHttpClient.Builder builder = ProxyHttp.newClient(false).newBuilder();
        builder.a(8L);
        builder.d(5L);
        client = new OkHttpClient(builder);
    }
}
