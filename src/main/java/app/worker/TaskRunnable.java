package app.worker;

import java.util.ArrayList;

import app.proxy.HostCacheEntry;
import app.proxy.ResultCallback;
import app.proxy.SourceFetcher;
import app.proxy.SpeedPickListener;

/** A runnable whose mode picks the work: 12 refreshes a source list's hosts and hands them on. */
public final class TaskRunnable implements Runnable {
    public final int mode;
    public final Object owner;
    public final Object arg;

    public TaskRunnable(int mode, Object owner, Object arg) {
        this.mode = mode;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 12: {
                String url = (String) owner;
                try {
                    SpeedPickListener.refreshHosts(address -> SourceFetcher.fetchWithRedirects(address, "", true), url,
                            System.currentTimeMillis(), true);
                    HostCacheEntry entry;
                    synchronized (SpeedPickListener.class) {
                        entry = (HostCacheEntry) SpeedPickListener.cache.get(url);
                    }
                    if (entry != null && !entry.rawHosts.isEmpty()) ((ResultCallback) arg).migrateSubscription(new ArrayList<>(entry.rawHosts));
                } catch (Exception ignored) {
                } finally {
                    SpeedPickListener.pending.remove(url);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("mode " + mode);
        }
    }
}
