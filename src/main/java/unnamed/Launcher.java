/*
 * Models an enemy launcher drawn from animi.png, scaled to 21% by 13% of the narrower screen side.
 * It moves and fires Missile2 shots into a pool of ten slots on each paint. Type 1 drifts left 4
 * pixels per paint and fires every 20 paints. Other types move left to three quarters of the
 * screen width, then bob up and down, firing every 5 paints. Missiles leaving the screen are
 * dropped, and each hit on the player costs 10 health.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Launcher {
    private Image image;
    Sprite sprite;
    private int maxShots = 10;
    private int x;
    private int y;
    private int type;
    private int screenWidth;
    private int screenHeight;
    /**
     * Counts paints since the last shot. It is compared with 20 or 5 before being incremented, so
     * type 1 first fires on its 21st paint and then every 20th.
     */
    private byte shotTimer;
    private byte direction;
    private Missile2[] missiles;

public Launcher(int screenWidth, int screenHeight, int x, int y, int type) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

    try {
        this.image = Image.createImage("/res/game/animi.png");
        if (this.screenHeight > this.screenWidth) {
        this.image = Tank.scaleImage(this.image, Tank.percentOf(this.screenWidth, 21), Tank.percentOf(this.screenWidth, 13));
        } else {
        this.image = Tank.scaleImage(this.image, Tank.percentOf(this.screenHeight, 21), Tank.percentOf(this.screenHeight, 13));
        }

        // The frame size equals the whole image, so the sprite has one frame with its reference
        // pixel at the top-left corner; x and y are that corner.
        this.sprite = new Sprite(this.image, this.image.getWidth(), this.image.getHeight());
    } catch (Exception e) {
        }

        this.x = x;
        this.y = y;
        this.type = type;
        this.missiles = new Missile2[this.maxShots];
        }

public final void paint(Graphics graphics) {
        this.sprite.setRefPixelPosition(this.x, this.y);
        this.sprite.paint(graphics);
        // Type 1 only drifts left. Other types stop advancing once x is at or left of three
        // quarters of the screen width, then bob between 0 and screenHeight, 3 pixels per paint.
        if (this.type == 1) {
        this.x -= 4;
        if (this.shotTimer == 20) {
        this.shotTimer = 0;
        // Missiles start at the launcher's left edge, halfway down its image.
        this.fire(this.x, this.y + this.image.getHeight() / 2);
        }
        } else {
        if (this.x > this.screenWidth / 2 + this.screenWidth / 4) {
        this.x -= 4;
        }

        if (this.direction == 0) {
        if (this.y > 0) {
        this.y -= 3;
        } else {
        this.direction = 1;
        }
        }

        if (this.direction == 1) {
        if (this.y < this.screenHeight) {
        this.y += 3;
        } else {
        this.direction = 0;
        }
        }

        if (this.shotTimer == 5) {
        this.shotTimer = 0;
        this.fire(this.x, this.y + this.image.getHeight() / 2);
        }
    }

        this.shotTimer++;
        int index;
        // A missile is dropped once its bottom edge rises above the screen, its x goes below 0, or
        // its bottom passes the screen height.
        for(index = 0; index < this.maxShots; ++index) {
        if (this.missiles[index] != null) {
    this.missiles[index].paint(graphics);
        if (this.missiles[index].getY() + this.missiles[index].getHeight() < 0 || this.missiles[index].getX() < 0 || this.missiles[index].getY() + this.missiles[index].getHeight() > this.screenHeight) {
        this.missiles[index] = null;
        }
        }
        }

        // Each missile touching the player's sprite, by the pixel-level test, is removed and costs
        // 10 health.
        for(index = 0; index < this.maxShots; ++index) {
        if (this.missiles[index] != null && GameCanvas.player != null && this.missiles[index].getSprite().collidesWith(GameCanvas.player.getSprite(), true)) {
        this.missiles[index] = null;
                GameCanvas.playerHealth = GameCanvas.playerHealth - 10;
        }
        }
        }

/**
 * Takes the first free slot of ten; when all ten are in use, no missile is fired.
 */
private void fire(int shotX, int shotY) {
        for(byte slot = 0; slot < this.maxShots; ++slot) {
        if (this.missiles[slot] == null) {
    this.missiles[slot] = new Missile2(shotX, shotY, 5, 2);
        break;
        }
        }

        }

public final int getY() {
        return this.y;
        }

public final int getX() {
        return this.x;
        }
}
