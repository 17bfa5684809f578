package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad network's client, which can't be had. There is no ad: load() ends with
 * STATUS_NO_AD and wakes the waiting AdCanvas.showAd from a thread of its own.
 */
final class AdLoader implements Runnable {

    private static final int STATUS_NO_AD = 2;

    GifDecoder frames = new GifDecoder();
    private volatile int status = -1;
    private volatile boolean statusRead;

    AdLoader(MIDlet midlet, int width, int height) {
    }

    final void load(boolean refresh) {
        status = STATUS_NO_AD;
        new Thread(this).start();
    }

    /**
     * showAd starts waiting only after load() has returned, and a wake-up given before that is
     * lost, so the waiter is woken again until it has read the status.
     */
    public final void run() {
        while (!statusRead) {
            AdCanvas.notifyWaiter();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    final int getStatus() {
        statusRead = true;
        return status;
    }

    final String getLink() {
        return null;
    }

    final Image getImage() {
        return null;
    }

    final void showFrame(Image frame) {
    }
}
