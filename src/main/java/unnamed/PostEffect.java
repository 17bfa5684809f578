/*
 * A one-frame post image placed at a given point that drifts 3 px left per draw. Its sprite and
 * position are exposed to callers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PostEffect {
    private Image image;
    private Sprite sprite;
    private int posX;
    private int posY;
    private int width;
    private int height;

    public PostEffect(int width, int height, int x, int y) {
        this.width = width;
        this.height = height;
        try {
            this.image = Image.createImage("/res/game/post.png");
            // Sized from the smaller screen dimension, passing 30 to Tank.percentOf for width and
            // 20 for height; a 240 by 320 screen uses 240 for both.
            if (this.height > this.width) {
                this.image = Tank.scaleImage(this.image, Tank.percentOf(this.width, 30), Tank.percentOf(this.width, 20));
            } else {
                this.image = Tank.scaleImage(this.image, Tank.percentOf(this.height, 30), Tank.percentOf(this.height, 20));
            }
            this.sprite = new Sprite(this.image, this.image.getWidth(), this.image.getHeight());
        }
        catch (Exception exception) {
        }
        this.posX = x;
        this.posY = y;
    }

    public final void draw(Graphics graphics) {
        this.sprite.setRefPixelPosition(this.posX, this.posY);
        this.sprite.paint(graphics);
        // Moves after painting, so the next draw shows the new position.
        this.posX -= 3;
    }

    public final Sprite getSprite() {
        return this.sprite;
    }

    public final int getPosY() {
        return this.posY;
    }

    public final int getPosX() {
        return this.posX;
    }
}
