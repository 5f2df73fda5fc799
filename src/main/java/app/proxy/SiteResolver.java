/*
 * Keeps a small shared cache of host lists, one entry per list URL, and refreshes entries on
 * demand. refreshHosts reads the cache under the class lock. It downloads and parses the list when
 * the entry is missing or stale, then stores the entry. When asked, it also fetches one origin per
 * host group so HostGroups can link each group to its current alias. scheduleRefresh queues this
 * work on one shared single-thread executor, so queued refreshes run one after another. cache,
 * executor and pending are static and shared by all callers, and refreshHosts touches cache only
 * while holding the class lock.
 */
package app.proxy;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.net.HttpRequester;
import app.worker.NamedThreadFactory;
import app.worker.TaskRunnable;

public abstract class SiteResolver {
    /**
     * Insertion-ordered map from list URL to HostCacheEntry. Its first key is the oldest inserted
     * and is the one evicted once 8 URLs are held. Putting an existing key again keeps its place.
     */
    public static final LinkedHashMap cache = new LinkedHashMap();
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(3));
    /**
     * Concurrent set of list URLs that scheduleRefresh has queued. It caps queued refreshes at 8
     * and rejects duplicates.
     */
    public static final ConcurrentHashMap.KeySetView pending = ConcurrentHashMap.newKeySet();

    // Host lists are refetched after six hours.
    public static void refreshHosts(HttpRequester requester, String listUrl, long now, boolean linkAliases) {
        ArrayList hosts;
        HostCacheEntry cached;
        synchronized (SiteResolver.class) {
            cached = (HostCacheEntry) cache.get(listUrl);
        }
        // A refresh is due when there is no entry, when the list is six hours old, or when aliases
        // are wanted and were last linked six hours ago. Example: list fetched 1 h ago, aliases
        // linked 7 h ago, linkAliases true; only the aliases are relinked.
        if (cached == null || now - cached.fetchedAt >= 21600000 || (linkAliases && now - cached.refreshedAt >= 21600000)) {
            try {
                HostCacheEntry currentEntry = cached;
                // Only a missing or stale list is downloaded again. Otherwise the cached entry is
                // reused and only its aliases are refreshed below.
                if (cached == null || now - cached.fetchedAt >= 21600000) {
                    // parseSourceList throws on any bad line, and the catch below then marks the
                    // entry for a retry.
                    hosts = StreamParser.parseSourceList(requester.fetch(listUrl).message);
                    currentEntry = new HostCacheEntry();
                    currentEntry.fetchedAt = now;
                    // rawHosts keeps every parsed address, while secureHosts gets only those that
                    // reduce to a bare https origin.
                    currentEntry.rawHosts = new ArrayList(hosts);
                    int size = hosts.size();
                    int i = 0;
                    while (i < size) {
                        String origin = toHttpsOrigin((String) hosts.get(i));
                        i++;
                        if (origin != null) {
                            currentEntry.secureHosts.add(origin);
                        }
                    }
                }
                synchronized (SiteResolver.class) {
                    // A new URL in a full cache evicts the oldest inserted key. An existing URL is
                    // replaced in place without any eviction.
                    if (cache.size() >= 8 && !cache.containsKey(listUrl)) {
                        cache.remove(cache.keySet().iterator().next());
                    }
                    cache.put(listUrl, currentEntry);
                }
                if (linkAliases) {
                    List list = currentEntry.rawHosts;
                    LinkedHashMap byGroup = new LinkedHashMap();
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        String origin = toHttpsOrigin((String) it.next());
                        if (origin != null) {
                            String group = HostGroups.hostGroup(URI.create(origin).getHost());
                            // At most 32 groups are probed, and blocked torrent hosts never are.
                            // Hosts outside any group are keyed by their own origin, so each of
                            // them still gets one probe.
                            if (byGroup.size() < 32 && !StreamParser.isBlockedTorrentHost(origin)) {
                                if (group.isEmpty()) {
                                    group = origin;
                                }
                                // putIfAbsent keeps the first origin seen for each group, in list
                                // order.
                                byGroup.putIfAbsent(group, origin);
                            }
                        }
                    }
                    Iterator it2 = byGroup.values().iterator();
                    while (it2.hasNext()) {
                        String origin = (String) it2.next();
                        try {
                            // Each origin's root is fetched and the response tag is reduced to a
                            // bare https origin. A failed fetch or an unusable tag skips only that
                            // origin.
                            String alias = toHttpsOrigin(requester.fetch(origin + "/").tag);
                            if (alias != null) {
                                HostGroups.linkSiteAliases(origin, alias);
                            }
                        } catch (Exception e) {
                        }
                    }
                    // This is set only after every probe, so a refresh that throws before here
                    // leaves the alias time unchanged.
                    currentEntry.refreshedAt = now;
                }
            } catch (Exception error) {
                if (cached == null) {
                    cached = new HostCacheEntry();
                }
                // Makes the entry due again in about a minute.
                cached.refreshedAt = now - 21540000;
                cached.fetchedAt = now - 21540000;
                synchronized (SiteResolver.class) {
                    // A failing URL is stored only if it is already cached or there is room, so a
                    // failure never evicts another list.
                    if (cache.size() < 8 || cache.containsKey(listUrl)) {
                        cache.put(listUrl, cached);
                    }
                }
            }
        }
    }

    public static void scheduleRefresh(String listUrl, ResultCallback resultCallback) {
        // A URL that is already queued is not added again, and nothing new is queued while 8 are
        // pending.
        if (pending.size() >= 8 || !pending.add(listUrl)) {
            return;
        }
        executor.execute(new TaskRunnable(12, listUrl, resultCallback));
    }

    public static String toHttpsOrigin(String url) {
        try {
            URI uri = URI.create(url);
            String host = uri.getHost();
            if (!"https".equals(uri.getScheme()) || host == null || uri.getUserInfo() != null || uri.getPort() != -1 || uri.getQuery() != null || uri.getFragment() != null) {
                return null;
            }
            // A path such as "/x" gives null, so only site roots count as origins.
            if (!uri.getPath().isEmpty() && !"/".equals(uri.getPath())) {
                return null;
            }
            if (!host.contains(".") || host.matches("[0-9.]+") || host.endsWith(".local") || host.endsWith(".localhost")) {
                return null;
            }
            return "https://" + host;
        } catch (Exception ignored) {
            return null;
        }
    }
}
