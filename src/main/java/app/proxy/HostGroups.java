package app.proxy;

import java.net.URI;
import java.util.concurrent.ConcurrentHashMap;

public abstract class HostGroups {
    public static final ConcurrentHashMap hostGroups = new ConcurrentHashMap();
    public static final ConcurrentHashMap canonicalHosts = new ConcurrentHashMap();

    public static boolean isAltaHost(String host) {
        return "altadefinizionex.forum".equals(host) || "altadefinizionex.vip".equals(host) || (host != null && "alta".equals(hostGroups.get(host)));
    }

    public static boolean isGroupBHost(String host) {
        return "".equals(host) || "".equals(host) || "".equals(host) || "".equals(host) || "".equals(host) || "".equals(host) || (host != null && "".equals(hostGroups.get(host)));
    }

    public static boolean isCommunityHost(String host) {
        return "streamingcommunityz.build".equals(host) || "streamingcommunityz.day".equals(host) || "streamingcommunityz.boo".equals(host) || (host != null && "community".equals(hostGroups.get(host)));
    }

    public static String canonicalUrl(String url) {
        try {
            String host = URI.create(url).getHost();
            if (shouldRedirect(host, url)) {
                String group = hostGroup(host);
                String canonicalHost = (String) canonicalHosts.get(group);
                if (canonicalHost == null) {
                    canonicalHost = "altadefinizionex.forum".equals(host) ? "altadefinizionex.vip" : isCommunityHost(host) ? "streamingcommunityz.boo" : host;
                }
                if (!canonicalHost.equals(host)) {
                    url = "https://" + canonicalHost + url.substring(("https://" + host).length());
                }
            }
        } catch (IllegalArgumentException ignored) {
        }
        return url;
    }

    public static boolean isEuroHost(String host) {
        return "eurostreamings.cv".equals(host) || "eurostreamings.icu".equals(host) || "eurostreamings.tattoo".equals(host) || "eurostreamings.reisen".equals(host) || (host != null && "euro".equals(hostGroups.get(host)));
    }

    public static String hostGroup(String host) {
        return isCommunityHost(host) ? "community" : isAltaHost(host) ? "alta" : isGroupBHost(host) ? "" : isEuroHost(host) ? "euro" : "";
    }

    public static boolean isStreamingUnity(String host) {
        return "streamingunity.fun".equals(host) || isCommunityHost(host);
    }

    public static boolean isMaxstreamLink(String url) {
        try {
            URI uri = URI.create(url);
            return "https".equals(uri.getScheme()) && "maxstream.video".equals(uri.getHost()) && uri.getUserInfo() == null && uri.getPort() == -1 && uri.getFragment() == null && uri.getPath().matches("/uprots/[A-Za-z0-9/_+=%-]{1,512}");
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean shouldRedirect(String pageHost, String url) {
        try {
            URI uri = URI.create(url);
            String host = uri.getHost();
            if (!"https".equals(uri.getScheme()) || uri.getUserInfo() != null || uri.getPort() != -1 || host == null) {
                return false;
            }
            if (host.equals(pageHost)) {
                return true;
            }
            if (isAltaHost(pageHost) && isAltaHost(host)) {
                return true;
            }
            if (isCommunityHost(pageHost) && isCommunityHost(host)) {
                return true;
            }
            if (isGroupBHost(pageHost) && isGroupBHost(host)) {
                return true;
            }
            return isEuroHost(pageHost) && isEuroHost(host);
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }

    public static synchronized void registerGroup(String group, String host) {
        if (group.equals("community") || group.equals("alta") || group.equals("") || group.equals("euro")) {
            String currentGroup = hostGroup(host);
            if (currentGroup.isEmpty() || currentGroup.equals(group)) {
                String registered = (String) hostGroups.get(host);
                if (registered == null || registered.equals(group)) {
                    if (hostGroups.size() >= 32 && !hostGroups.containsKey(host)) {
                        return;
                    }
                    hostGroups.put(host, group);
                    canonicalHosts.put(group, host);
                }
            }
        }
    }

    public static synchronized void linkSiteAliases(String siteUrl, String aliasUrl) {
        String group;
        String siteOrigin = SiteResolver.toHttpsOrigin(siteUrl);
        String aliasOrigin = SiteResolver.toHttpsOrigin(aliasUrl);
        if (siteOrigin == null || aliasOrigin == null || (group = hostGroup(URI.create(siteOrigin).getHost())).isEmpty()) {
            return;
        }
        registerGroup(group, URI.create(aliasOrigin).getHost());
    }
}
