package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One decoded GIF frame and how long it shows, in milliseconds.
 */
final class GifFrame {

    Image image;
    int delay;

    /**
     * Neither value is checked, so a frame may hold a null image or any delay.
     */
    GifFrame(Image image, int delay) {
        this.image = image;
        this.delay = delay;
    }
}
