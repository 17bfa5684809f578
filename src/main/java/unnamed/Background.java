/*
 * Draws a side-scrolling backdrop of three layers, all scaled to the screen width: a top image, a
 * bottom image and a road strip. Each layer is drawn twice side by side. Each paint moves both
 * copies 3 pixels left while GameCanvas.instance.spawnEnabled is set, and resets them once the
 * second copy reaches the left edge, so the pair loops without a gap.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Background {
    private Image topImage;
    private Image bottomImage;
    private Image roadImage;

    private int topX;
    private int screenHeight;
    /**
     * After construction this holds the x of the second copy, one image width right of topX. Both
     * drop by 3 together, so the gap between them stays one width.
     */
    private int topWidth;

    /**
     * Starts at 0, so the first paint resets the road pair to 0 and the road image's width.
     */
    private int roadX2;
    private int roadX;
    private int roadY;

    public Background(int screenHeight, int screenWidth) {
        this.screenHeight = screenHeight;
        this.roadY = this.screenHeight;

        try {

            this.topImage = Image.createImage("/res/game/bg_top.jpg");
            this.bottomImage = Image.createImage("/res/game/bgbottam.png");
            this.roadImage = Image.createImage("/res/game/road-border.png");

            // The top layer takes 66% of the screen height and the bottom layer 48%, so they
            // overlap; the bottom layer is drawn later and covers the overlap.
            topImage = Tank.scaleImage(topImage, screenWidth, Tank.percentOf(screenHeight, 66));
            bottomImage = Tank.scaleImage(bottomImage, screenWidth, Tank.percentOf(screenHeight, 48));
            roadImage = Tank.scaleImage(roadImage, screenWidth, Tank.percentOf(screenHeight, 7));
        } catch (Exception e) {
        }

        this.topWidth = this.topImage.getWidth();
    }

    public final void paint(Graphics graphics) {
        // With a 240-pixel layer, 80 scrolling paints take the pair from (0, 240) to (-240, 0),
        // and the next paint restarts it.
        if (this.topWidth <= 0) {
            this.topX = 0;
            this.topWidth = this.topImage.getWidth();
        }

        graphics.drawImage(this.topImage, this.topX, 0, 0);
        graphics.drawImage(this.topImage, this.topWidth, 0, 0);
        // The bottom layer reuses the top layer's positions, since both are scaled to screenWidth.
        // Its bottom sits 8 pixels above the screen bottom.
        graphics.drawImage(this.bottomImage, this.topX, this.screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawImage(this.bottomImage, this.topWidth, this.screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
        if (GameCanvas.instance.spawnEnabled) {
            this.topWidth -= 3;
            this.topX -= 3;
        }

        if (this.roadX2 <= 0) {
            this.roadX2 = this.roadImage.getWidth();
            this.roadX = 0;
        }

        // The road is anchored by its bottom-left corner, so it sits just above the status bar.
        graphics.drawImage(this.roadImage, this.roadX, this.roadY - GameCanvas.instance.statusBar.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawImage(this.roadImage, this.roadX2, this.roadY - GameCanvas.instance.statusBar.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        if (GameCanvas.instance.spawnEnabled) {
            this.roadX2 -= 3;
            this.roadX -= 3;
        }

    }
}
