/*
 * A seven-frame explosion that plays once and holds its last frame while drifting 3 px left per
 * draw. getFrame and the position getters expose its progress.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BlastAnimation {
    private Image image;
    private Sprite sprite;
    private int frameTick;
    private int frame;
    private int posX;
    private int posY;

    public BlastAnimation(int x, int y) {
        this.posX = x;
        this.posY = y;
        try {
            this.image = Image.createImage("/res/game/blast.png");
            // The strip is scaled to seven frames of one and a half tiles each; with 16 px tiles,
            // that is 24 px per frame and 168 px in all.
            this.image = Tank.scaleImage(this.image, (GameCanvas.instance.levelView.getTileWidth() + GameCanvas.instance.levelView.getTileWidth() / 2) * 7, GameCanvas.instance.levelView.getTileHeight());
            this.sprite = new Sprite(this.image, this.image.getWidth() / 7, this.image.getHeight());
        }
        catch (Exception exception) {
            return;
        }
    }

    public final void draw(Graphics graphics) {
        this.sprite.setRefPixelPosition(this.posX, this.posY);
        this.sprite.setFrame(this.frame);
        ++this.frameTick;
        // Frames advance every 10 draws and stop at 6, so the last frame is reached after 60
        // draws.
        if (this.frameTick == 10) {
            this.frameTick = 0;
            if (this.frame < 6) {
                ++this.frame;
            }
        }
        this.sprite.paint(graphics);
        this.posX -= 3;
    }

    public final int getFrame() {
        return this.frame;
    }

    public final int getPosX() {
        return this.posX;
    }

    public final int getPosY() {
        return this.posY;
    }

    public final int getImageHeight() {
        return this.image.getHeight();
    }

    /**
     * Matches the sprite's frame width, since the strip holds seven frames.
     */
    public final int getFrameWidth() {
        return this.image.getWidth() / 7;
    }
}
