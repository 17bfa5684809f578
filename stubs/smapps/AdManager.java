package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's ad bar, which can't be had. It shows no ads: the bar takes no room,
 * it paints nothing, its full-screen view ends at once, and focus, key and pointer calls do
 * nothing.
 */
public final class AdManager {

    public static final int KEY_CONTINUE = 0;

    private AdManager() {
    }

    public static AdManager getInstance(MIDlet midlet, int width, int height, Canvas canvas,
            AdListener listener, String approved) {
        return new AdManager();
    }

    public final int getHeight() {
        return 0;
    }

    public final int getTopHeight() {
        return 0;
    }

    public final int getBottomHeight() {
        return 0;
    }

    public final int getTopMargin() {
        return 0;
    }

    public final int getTopY() {
        return 0;
    }

    public final void setFullScreen(boolean fullScreen) {
    }

    public final void paint(Graphics g, int x, int y) {
    }

    /**
     * Answers false: there is no full-screen ad to show.
     */
    public final boolean paintFullScreen(Graphics g) {
        return false;
    }

    public final void setFocus(boolean top, boolean bottom) {
    }

    public final void handleKey(int key) {
    }

    public final void handlePointer(int x, int y) {
    }
}
