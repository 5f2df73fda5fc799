package app.proxy;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class HostCacheEntry {
    public List rawHosts = Collections.EMPTY_LIST;
    public final HashSet secureHosts = new HashSet();
    public long fetchedAt;
    public long refreshedAt = -21600000;
}
