/*
 * Shows a full-screen ad from an AdLoader on one shared canvas. showAd starts the load and blocks
 * on a lock until notifyWaiter is called, then returns the results only for loader status 0 or 3.
 * paint draws the loader's current image and records where it landed, so taps can be tested
 * against it. A tap on the image, OK, or FIRE after RIGHT opens the link; EXIT or any other FIRE
 * leaves. run either repaints forever or plays the loader's frames.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AdCanvas
extends Canvas
implements Runnable,
CommandListener {
    /**
     * Built in the static initializer; getInstance only creates another if this is null.
     */
    private static AdCanvas instance;
    /**
     * Screen size taken once in the constructor and shared by showAd, paint and the scaling code.
     */
    private static int screenWidth;
    private static int screenHeight;
    protected static MIDlet midlet;
    private AdLoader adLoader;
    private static Object lock;
    private int pointerX;
    private int pointerY;
    private Image adImage;
    protected Vector results;
    /**
     * Size and top-left corner of the image as last painted. pointerPressed hit-tests against
     * these, so they stay zero until an image is painted.
     */
    private int imageWidth;
    private int imageHeight;
    private int offsetX;
    private int offsetY;
    private static boolean waiting;
    /**
     * While false, run never leaves its 50 ms repaint loop; showAd resets it on each call.
     */
    static boolean running;
    /**
     * Keeps the frame loop in run going; openLink and dismiss clear it.
     */
    static boolean animating;
    /**
     * Holds 1 after RIGHT, 2 after LEFT and 0 before either. FIRE reads it but does not reset it,
     * so a second FIRE repeats the last choice.
     */
    private int keyState;

    private AdCanvas() {
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
    }

    public static Vector showAd(MIDlet midlet) {
        try {
            AdCanvas.midlet = midlet;
            AdCanvas adCanvas = AdCanvas.getInstance();
            AdCanvas.getInstance().results = null;
            // Each call gets a fresh two-slot vector, and this is what the caller receives on
            // success.
            adCanvas.results = new Vector(2);
            running = false;
            AdCanvas.getInstance().adLoader = new AdLoader(midlet, screenWidth, screenHeight);
            AdCanvas.getInstance().adLoader.load(false);
            // notifyWaiter must come after this wait begins. A notify with no thread waiting is
            // not stored, and this call would then block until another notify arrives.
            synchronized (lock) {
                try {
                    lock.wait();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            // Any status other than 0 or 3 yields null, as does any exception.
            if (AdCanvas.getInstance().adLoader.getStatus() != 0 && AdCanvas.getInstance().adLoader.getStatus() != 3) {
                return null;
            }
            return AdCanvas.getInstance().results;
        }
        catch (Exception exception) {
            return null;
        }
    }

    static AdCanvas getInstance() {
        if (instance != null) {
            return instance;
        }
        return instance = new AdCanvas();
    }

    public final void commandAction(Command command, Displayable displayable) {
        // OK opens the link; EXIT dismisses.
        if (command.getCommandType() == Command.OK) {
            this.openLink();
            return;
        }
        if (command.getCommandType() == Command.EXIT) {
            AdCanvas.dismiss();
        }
    }

    /**
     * platformRequest returns true when the MIDlet must exit before the request can be served, so
     * the MIDlet is then destroyed. Whenever the request does not throw, the display is released
     * afterwards.
     */
    private void openLink() {
        animating = false;
        String link = this.adLoader.getLink();
        try {
            if (midlet.platformRequest(link)) {
                midlet.notifyDestroyed();
            }
            AdCanvas.clearDisplay();
            return;
        }
        catch (ConnectionNotFoundException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Passing null to setCurrent asks the platform to put the MIDlet in the background.
     */
    private static void dismiss() {
        animating = false;
        Display.getDisplay(midlet).setCurrent(null);
    }

    protected static void notifyWaiter() {
        synchronized (lock) {
            try {
                lock.notify();
                waiting = false;
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public final void pointerDragged(int x, int y) {
        this.pointerX = x;
        this.pointerY = y;
        this.repaint();
    }

    public final void paint(Graphics graphics) {
        // The caller's clip is saved here and restored at the end, because the fill below widens
        // it to the whole canvas.
        int[] clip = new int[]{graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight()};
        graphics.setColor(0xf5f5f5);
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (null != AdCanvas.getInstance().adLoader) {
            AdCanvas.getInstance().adImage = AdCanvas.getInstance().adLoader.getImage();
            if (null != AdCanvas.getInstance().adImage) {
                Image image;
                this.imageWidth = AdCanvas.getInstance().adImage.getWidth();
                this.imageHeight = AdCanvas.getInstance().adImage.getHeight();
                // Images taller than 100 px are stretched to fill the screen exactly; others are
                // drawn at their own size, centred.
                if (this.imageHeight > 100) {
                    // stretch the ad to the screen size, first column by column, then row by row (16.16 fixed point)
                    int row;
                    int column;
                    Image source = AdCanvas.getInstance().adImage;
                    int srcWidth = source.getWidth();
                    int srcHeight = source.getHeight();
                    Image rowScaled = Image.createImage(screenWidth, srcHeight);
                    Graphics rowGraphics = rowScaled.getGraphics();
                    // Example: a 120 px source on a 240 px screen gives xStep 32768 (half a pixel)
                    // and a starting xPos of 16384. Columns 0 and 1 take source column 0 and
                    // column 2 takes column 1, so each source column appears twice.
                    int xStep = (srcWidth << 16) / screenWidth;
                    int xPos = xStep / 2;
                    for (column = 0; column < screenWidth; ++column) {
                        rowGraphics.setClip(column, 0, 1, srcHeight);
                        // Clipped to one column and shifted so source column xPos>>16 lands in it.
                        rowGraphics.drawImage(source, column - (xPos >> 16), 0, Graphics.TOP | Graphics.LEFT);
                        xPos += xStep;
                    }
                    Image scaled = Image.createImage(screenWidth, screenHeight);
                    Graphics scaledGraphics = scaled.getGraphics();
                    // The same nearest-pixel stepping, applied down the rows of the width-scaled
                    // image.
                    int yStep = (srcHeight << 16) / screenHeight;
                    int yPos = yStep / 2;
                    for (row = 0; row < screenHeight; ++row) {
                        scaledGraphics.setClip(0, row, screenWidth, 1);
                        scaledGraphics.drawImage(rowScaled, 0, row - (yPos >> 16), Graphics.TOP | Graphics.LEFT);
                        yPos += yStep;
                    }
                    image = scaled;
                    this.imageWidth = image.getWidth();
                    this.imageHeight = image.getHeight();
                } else {
                    image = AdCanvas.getInstance().adImage;
                }
                // The image is drawn centred, so its corner sits half the spare space in from each
                // edge; a 200 px image on a 240 px screen gives 20.
                this.offsetX = (screenWidth - this.imageWidth) / 2;
                this.offsetY = (screenHeight - this.imageHeight) / 2;
                graphics.drawImage(image, this.getWidth() >> 1, this.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                // With a loader but no image yet, the display is released instead of painted.
                AdCanvas.clearDisplay();
            }
        }
        graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    protected final void pointerPressed(int x, int y) {
        this.pointerX = x;
        this.pointerY = y;
        if (this.pointerX >= this.offsetX && this.pointerX <= this.offsetX + this.imageWidth && this.pointerY >= this.offsetY && this.pointerY <= this.offsetY + this.imageHeight) {
            this.openLink();
        }
        this.repaint();
    }

    protected final void pointerReleased(int x, int y) {
        this.pointerX = x;
        this.pointerY = y;
        this.repaint();
    }

    protected final void keyReleased(int keyCode) {
    }

    protected final void keyPressed(int keyCode) {
        switch (this.getGameAction(keyCode)) {
            // RIGHT and LEFT only arm a choice; FIRE acts on it: open the link if RIGHT was last
            // pressed, otherwise dismiss.
            case RIGHT: {
                this.keyState = 1;
                break;
            }
            case LEFT: {
                this.keyState = 2;
                break;
            }
            case FIRE: {
                if (this.keyState == 1) {
                    this.openLink();
                    break;
                }
                AdCanvas.dismiss();
                break;
            }
        }
        this.repaint();
    }

    private static void clearDisplay() {
        Display.getDisplay(midlet).setCurrent(null);
    }

    /**
     * With running false, this loop repaints every 50 ms and never returns; exceptions are printed
     * and the loop carries on. Otherwise the frame loop below runs.
     */
    public final void run() {
        if (!running) {
            while (true) {
                try {
                    while (true) {
                        this.repaint();
                        synchronized (this) {
                            this.wait(50L);
                        }
                    }
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        if (this.adLoader != null && AdCanvas.getInstance().adLoader.getImage() != null) {
            // animating is checked only between full passes, so a dismissal mid-pass still plays
            // the remaining frames.
            while (animating) {
                int frameCount = this.adLoader.frames.getFrameCount();
                for (int i = 0; i < frameCount; ++i) {
                    this.adLoader.showFrame(this.adLoader.frames.getFrame(i));
                    int delay = this.adLoader.frames.getDelay(i);
                    this.repaint();
                    this.serviceRepaints();
                    try {
                        // Each frame stays up for its own delay from the frame list; an
                        // interrupted sleep simply moves on.
                        Thread.sleep(delay);
                    }
                    catch (Exception exception) {
                    }
                }
            }
        }
    }

    static {
        instance = new AdCanvas();
        lock = new Object();
        waiting = false;
        running = false;
        animating = false;
    }
}
