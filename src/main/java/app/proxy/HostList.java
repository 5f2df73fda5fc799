package app.proxy;

import java.util.List;

public final class HostList {
    public final List hosts;
    public final long expiresAt;

    public HostList(long ttl, List hosts) {
        this.hosts = hosts;
        expiresAt = System.currentTimeMillis() + ttl;
    }
}
