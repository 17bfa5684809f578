/*
 * Polls the ad server on a background thread. It fetches the URL from AdServer.buildUrl, keeps the
 * text in the shared host.response, and sets the host active only when that text is "ON" in any
 * case. Any exception is printed and ends the run.
 */
package unnamed;

import java.util.Hashtable;

final class ActiveCheckTask
implements Runnable {
    private final AdServer host;
    private final String appId;

    ActiveCheckTask(AdServer adServer, String appId) {
        this.host = adServer;
        this.appId = appId;
    }

    public final void run() {
        try {
            // Cleared first so that a failed or empty fetch leaves null, and a stale "ON" cannot
            // keep the host active.
            this.host.response = null;
            String url = AdServer.buildUrl(this.host);
            byte[] result = AdServer.fetch(this.host, url, null);
            if (result != null) {
                this.host.response = new String(result);
            }
            if (this.host.response != null && this.host.response.equalsIgnoreCase("ON")) {
                AdServer.setActive(this.host, true);
            } else {
                AdServer.setActive(this.host, false);
            }
            // nextTick is reached only when appId is set and the host is active. The report goes
            // out only when it returns a multiple of 12.
            if (this.appId != null && AdServer.isActive(this.host) && AdServer.nextTick() % 12 == 0) {
                AdServer.fetch(this.host, this.appId, null);
                Hashtable hashtable = new Hashtable();
                hashtable.put("SMAppID", "" + AdServer.getSmAppId(this.host));
                hashtable.put("PlatformID", "3");
                hashtable.put("AdsNetworkID", this.host.adsNetworkId);
                AdServer.fetch(this.host, AdServer.getReportUrl(this.host), hashtable);
            }
        }
        catch (Exception exception) {
            System.out.println(" Exception  in handleInnerActiveSuv = " + exception);
        }
    }
}
