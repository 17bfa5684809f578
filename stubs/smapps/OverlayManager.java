package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's menu overlay, which can't be had. It shows no ads: it paints nothing,
 * its full-screen view ends at once, and selection, key and pointer calls do nothing.
 */
public final class OverlayManager {

    public static int lastAction;

    private OverlayManager() {
    }

    public static OverlayManager create(MIDlet midlet, int width, int height, Canvas canvas,
            OverlayListener listener, String approved) {
        return new OverlayManager();
    }

    public final void setColor(int color) {
    }

    public final void paint(Graphics g, int x, int y) {
    }

    public final void setFullScreen(boolean fullScreen) {
    }

    /**
     * Answers false: there is no full-screen ad to show.
     */
    public final boolean paintFullScreen(Graphics g) {
        return false;
    }

    public final void setSelection(boolean top, boolean bottom) {
    }

    public final void keyPressed(int keyCode) {
    }

    public final void pointerPressed(int x, int y) {
    }
}
