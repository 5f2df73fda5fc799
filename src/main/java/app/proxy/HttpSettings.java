package app.proxy;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.worker.NamedThreadFactory;
import okhttp3.OkHttpClient;

public abstract class HttpSettings {
    public static final OkHttpClient client;
    public static final ThreadPoolExecutor executor;
    public static final MatchResultTask responseCache;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.followRedirects(false);
        builder.followSslRedirects(false);
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.callTimeout(8L, TimeUnit.SECONDS);
        client = builder.build();
        executor = new ThreadPoolExecutor(2, 2, 30L, timeUnit, new ArrayBlockingQueue(16), new NamedThreadFactory(2));
        responseCache = new MatchResultTask(64, 0.75f, true, 0);
    }
}
