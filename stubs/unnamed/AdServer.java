package unnamed;

import java.util.Hashtable;

/**
 * Stand-in for the ad network's client, which can't be had. There is no ad network: it has no
 * address, fetch answers null, and a host is never made active by a reply.
 */
final class AdServer {

    String response;
    String adsNetworkId;
    private boolean active;
    private int smAppId;
    private static int tick;

    static String buildUrl(AdServer host) {
        return null;
    }

    static String getReportUrl(AdServer host) {
        return null;
    }

    static byte[] fetch(AdServer host, String url, Hashtable headers) {
        return null;
    }

    static void setActive(AdServer host, boolean active) {
        host.active = active;
    }

    static boolean isActive(AdServer host) {
        return host.active;
    }

    static int getSmAppId(AdServer host) {
        return host.smAppId;
    }

    static int nextTick() {
        return ++tick;
    }
}
