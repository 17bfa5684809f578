/*
 * A one-frame sprite, one tile wide and half a tile high, drawn at a fixed height that drifts 3 px
 * left on every draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AfterBlastEffect {
    private Image image;
    private Sprite sprite;
    private int posX;
    private int posY;

    public AfterBlastEffect(int x, int y) {
        this.posX = x;
        this.posY = y;
        try {
            this.image = Image.createImage("/res/game/after-blast.png");
            // Sizing follows the current level's tiles, so GameCanvas.instance.levelView must
            // exist before construction.
            this.image = Tank.scaleImage(this.image, GameCanvas.instance.levelView.getTileWidth(), GameCanvas.instance.levelView.getTileHeight() / 2);
            this.sprite = new Sprite(this.image, this.image.getWidth(), this.image.getHeight());
        }
        catch (Exception exception) {
            return;
        }
    }

    public final void draw(Graphics graphics) {
        this.sprite.setRefPixelPosition(this.posX, this.posY);
        this.sprite.paint(graphics);
        // Moves after painting, so each draw shows the previous position.
        this.posX -= 3;
    }

    public final int getPosY() {
        return this.posY;
    }
}
