package smapps;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's promotion handler, which can't be had. It shows no promotion: start()
 * hands straight on to the listener's startMainApp() and stop() to its ExisMainApp().
 */
public final class PromoHandler {

    private AppListener listener;

    public PromoHandler(MIDlet midlet, int appId, String stats, AppListener listener) {
        this.listener = listener;
    }

    public final void start() {
        listener.startMainApp();
    }

    public final void stop() {
        listener.ExisMainApp();
    }
}
