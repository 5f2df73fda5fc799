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

public abstract class SpeedPickListener {
    public static final LinkedHashMap cache = new LinkedHashMap();
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(3));
    public static final ConcurrentHashMap.KeySetView pending = ConcurrentHashMap.newKeySet();

    // Host lists are refetched after six hours.
    public static void refreshHosts(HttpRequester httpRequester, String str, long j, boolean z) {
        ArrayList arrayListParseSourceList;
        HostCacheEntry hostCacheEntry;
        synchronized (SpeedPickListener.class) {
            hostCacheEntry = (HostCacheEntry) cache.get(str);
        }
        if (hostCacheEntry == null || j - hostCacheEntry.fetchedAt >= 21600000 || (z && j - hostCacheEntry.refreshedAt >= 21600000)) {
            try {
                HostCacheEntry currentEntry = hostCacheEntry;
                if (hostCacheEntry == null || j - hostCacheEntry.fetchedAt >= 21600000) {
                    arrayListParseSourceList = StreamParser.parseSourceList(httpRequester.fetch(str).message);
                    currentEntry = new HostCacheEntry();
                    currentEntry.fetchedAt = j;
                    currentEntry.rawHosts = new ArrayList(arrayListParseSourceList);
                    int size = arrayListParseSourceList.size();
                    int i = 0;
                    while (i < size) {
                        Object obj = arrayListParseSourceList.get(i);
                        i++;
                        String strToHttpsOrigin = toHttpsOrigin((String) obj);
                        if (strToHttpsOrigin != null) {
                            currentEntry.secureHosts.add(strToHttpsOrigin);
                        }
                    }
                }
                synchronized (SpeedPickListener.class) {
                    if (cache.size() >= 8 && !cache.containsKey(str)) {
                        cache.remove(cache.keySet().iterator().next());
                    }
                    cache.put(str, currentEntry);
                }
                if (z) {
                    List list = currentEntry.rawHosts;
                    LinkedHashMap linkedHashMap = new LinkedHashMap();
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        String strToHttpsOrigin2 = toHttpsOrigin((String) it.next());
                        if (strToHttpsOrigin2 != null) {
                            String strHostGroup = HostGroups.hostGroup(URI.create(strToHttpsOrigin2).getHost());
                            if (linkedHashMap.size() < 32 && !StreamParser.isBlockedTorrentHost(strToHttpsOrigin2)) {
                                if (strHostGroup.isEmpty()) {
                                    strHostGroup = strToHttpsOrigin2;
                                }
                                linkedHashMap.putIfAbsent(strHostGroup, strToHttpsOrigin2);
                            }
                        }
                    }
                    Iterator it2 = linkedHashMap.values().iterator();
                    while (it2.hasNext()) {
                        String origin = (String) it2.next();
                        try {
                            String strToHttpsOrigin3 = toHttpsOrigin(httpRequester.fetch(origin + "/").tag);
                            if (strToHttpsOrigin3 != null) {
                                HostGroups.linkSiteAliases(origin, strToHttpsOrigin3);
                            }
                        } catch (Exception e) {
                        }
                    }
                    currentEntry.refreshedAt = j;
                }
            } catch (Exception e2) {
                if (hostCacheEntry == null) {
                    hostCacheEntry = new HostCacheEntry();
                }
                // Makes the entry due again in about a minute.
                hostCacheEntry.refreshedAt = j - 21540000;
                hostCacheEntry.fetchedAt = j - 21540000;
                synchronized (SpeedPickListener.class) {
                    if (cache.size() < 8 || cache.containsKey(str)) {
                        cache.put(str, hostCacheEntry);
                    }
                }
            }
        }
    }

    public static void scheduleRefresh(String str, ResultCallback resultCallback) {
        if (pending.size() >= 8 || !pending.add(str)) {
            return;
        }
        executor.execute(new TaskRunnable(12, str, resultCallback));
    }

    public static String toHttpsOrigin(String str) {
        try {
            URI uri = URI.create(str);
            String host = uri.getHost();
            if (!"https".equals(uri.getScheme()) || host == null || uri.getUserInfo() != null || uri.getPort() != -1 || uri.getQuery() != null || uri.getFragment() != null) {
                return null;
            }
            if (!uri.getPath().isEmpty() && !"/".equals(uri.getPath())) {
                return null;
            }
            if (!host.contains(".") || host.matches("[0-9.]+") || host.endsWith(".local") || host.endsWith(".localhost")) {
                return null;
            }
            return "https://" + host;
        } catch (Exception unused) {
            return null;
        }
    }
}
