package app.proxy;

import java.net.URI;
import java.util.concurrent.ConcurrentHashMap;

public abstract class HostGroups {
    public static final ConcurrentHashMap hostGroups = new ConcurrentHashMap();
    public static final ConcurrentHashMap canonicalHosts = new ConcurrentHashMap();

    public static boolean isAltaHost(String str) {
        return "altadefinizionex.forum".equals(str) || "altadefinizionex.vip".equals(str) || (str != null && "alta".equals(hostGroups.get(str)));
    }

    public static boolean isGroupBHost(String str) {
        return "".equals(str) || "".equals(str) || "".equals(str) || "".equals(str) || "".equals(str) || "".equals(str) || (str != null && "".equals(hostGroups.get(str)));
    }

    public static boolean isCommunityHost(String str) {
        return "streamingcommunityz.build".equals(str) || "streamingcommunityz.day".equals(str) || "streamingcommunityz.boo".equals(str) || (str != null && "community".equals(hostGroups.get(str)));
    }

    public static String canonicalUrl(String str) {
        try {
            String host = URI.create(str).getHost();
            if (shouldRedirect(host, str)) {
                String strHostGroup = hostGroup(host);
                String str2 = (String) canonicalHosts.get(strHostGroup);
                if (str2 == null) {
                    str2 = "altadefinizionex.forum".equals(host) ? "altadefinizionex.vip" : isCommunityHost(host) ? "streamingcommunityz.boo" : host;
                }
                if (!str2.equals(host)) {
                    str = "https://" + str2 + str.substring(("https://" + host).length());
                }
            }
        } catch (IllegalArgumentException unused) {
        }
        return str;
    }

    public static boolean isEuroHost(String str) {
        return "eurostreamings.cv".equals(str) || "eurostreamings.icu".equals(str) || "eurostreamings.tattoo".equals(str) || "eurostreamings.reisen".equals(str) || (str != null && "euro".equals(hostGroups.get(str)));
    }

    public static String hostGroup(String str) {
        return isCommunityHost(str) ? "community" : isAltaHost(str) ? "alta" : isGroupBHost(str) ? "" : isEuroHost(str) ? "euro" : "";
    }

    public static boolean isStreamingUnity(String str) {
        return "streamingunity.fun".equals(str) || isCommunityHost(str);
    }

    public static boolean isMaxstreamLink(String str) {
        try {
            URI uri = URI.create(str);
            return "https".equals(uri.getScheme()) && "maxstream.video".equals(uri.getHost()) && uri.getUserInfo() == null && uri.getPort() == -1 && uri.getFragment() == null && uri.getPath().matches("/uprots/[A-Za-z0-9/_+=%-]{1,512}");
        } catch (Exception unused) {
            return false;
        }
    }

    public static boolean shouldRedirect(String str, String str2) {
        try {
            URI uri = URI.create(str2);
            String host = uri.getHost();
            if (!"https".equals(uri.getScheme()) || uri.getUserInfo() != null || uri.getPort() != -1 || host == null) {
                return false;
            }
            if (host.equals(str)) {
                return true;
            }
            if (isAltaHost(str) && isAltaHost(host)) {
                return true;
            }
            if (isCommunityHost(str) && isCommunityHost(host)) {
                return true;
            }
            if (isGroupBHost(str) && isGroupBHost(host)) {
                return true;
            }
            return isEuroHost(str) && isEuroHost(host);
        } catch (IllegalArgumentException unused) {
            return false;
        }
    }

    public static synchronized void registerGroup(String str, String str2) {
        if (str.equals("community") || str.equals("alta") || str.equals("") || str.equals("euro")) {
            String strHostGroup = hostGroup(str2);
            if (strHostGroup.isEmpty() || strHostGroup.equals(str)) {
                String str3 = (String) hostGroups.get(str2);
                if (str3 == null || str3.equals(str)) {
                    if (hostGroups.size() >= 32 && !hostGroups.containsKey(str2)) {
                        return;
                    }
                    hostGroups.put(str2, str);
                    canonicalHosts.put(str, str2);
                }
            }
        }
    }

    public static synchronized void linkSiteAliases(String str, String str2) {
        String strHostGroup;
        String strToHttpsOrigin = SpeedPickListener.toHttpsOrigin(str);
        String strToHttpsOrigin2 = SpeedPickListener.toHttpsOrigin(str2);
        if (strToHttpsOrigin == null || strToHttpsOrigin2 == null || (strHostGroup = hostGroup(URI.create(strToHttpsOrigin).getHost())).isEmpty()) {
            return;
        }
        registerGroup(strHostGroup, URI.create(strToHttpsOrigin2).getHost());
    }
}
