package app.proxy;

import java.net.Inet6Address;
import java.net.InetAddress;

/** Tells addresses on the public internet from loopback, private, link-local and multicast ones. */
public abstract class NetworkAddresses {
    public static boolean isPublic(InetAddress address) {
        if (address.isLoopbackAddress() || address.isAnyLocalAddress() || address.isLinkLocalAddress()
                || address.isSiteLocalAddress() || address.isMulticastAddress()) return false;
        // IPv6 unique local addresses (fc00::/7) are private too.
        return !(address instanceof Inet6Address) || (address.getAddress()[0] & 0xfe) != 0xfc;
    }
}
