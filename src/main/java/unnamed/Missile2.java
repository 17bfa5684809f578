/*
 * Models a missile sprite drawn from missile2.png, scaled to 11% by 7% of the narrower screen
 * side. Each paint moves it speed pixels according to movementMode. The constructor fixes speed 5
 * and mode 2, in which the missile flies diagonally left, up or down toward the player's vertical
 * centre as it was at launch. GameCanvas.instance and GameCanvas.player must be non-null at
 * construction, since both are read there.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Missile2 {
    private Image image;
    private int y;
    private int x;
    private Sprite sprite;
    private int speed;
    private int height;
    private int movementMode;
    /**
     * 1 climbs and 2 descends, both while moving left; the constructor always sets one of them.
     */
    private byte flightDirection;

    public Missile2(int x, int y, int requestedSpeed, int requestedMode) {
        this.flightDirection = 0;
        this.y = y;
        this.x = x;
        // Speed and mode are fixed here: 5 pixels per paint, in mode 2.
        this.speed = 5;
        this.movementMode = 2;

        try {
            this.image = Image.createImage("/res/game/missile2.png");
            if (GameCanvas.instance.getWidth() < GameCanvas.instance.getHeight()) {
                this.image = Tank.scaleImage(this.image, Tank.percentOf(GameCanvas.instance.getWidth(), 11), Tank.percentOf(GameCanvas.instance.getWidth(), 7));
            } else {
                this.image = Tank.scaleImage(this.image, Tank.percentOf(GameCanvas.instance.getHeight(), 11), Tank.percentOf(GameCanvas.instance.getHeight(), 7));
            }

            // Launcher reads this height to decide when the missile has left the screen.
            this.height = this.image.getHeight();
            this.sprite = new Sprite(this.image, this.image.getWidth(), this.image.getHeight());
        } catch (Exception e) {
        }
        // Aim up when the player's centre is at or above the launch point, otherwise down
        if (GameCanvas.player.getY() + GameCanvas.player.image.getHeight() / 2 <= this.y) {
            // Example: a player at y 100 with a 40-pixel image has its centre at 120. A missile
            // launched at y 130 goes up and left, 5 pixels each way per paint, along a 45-degree
            // path.
            this.flightDirection = 1;
        } else {
            this.flightDirection = 2;
        }

    }

    /**
     * Draws before moving, so each paint shows the position from the previous step. Mode 1 moves
     * straight up, mode 3 straight left, and mode 4 up and left whatever the aim. Mode 2 follows
     * flightDirection.
     */
    public final void paint(Graphics graphics) {
        this.sprite.setRefPixelPosition(this.x, this.y);
        this.sprite.paint(graphics);
        if (this.movementMode == 1) {
            this.y -= this.speed;
        } else if (this.movementMode == 2) {
            if (this.flightDirection == 1) {
                this.y -= this.speed;
                this.x -= this.speed;
            } else if (this.flightDirection == 2) {
                this.y += this.speed;
                this.x -= this.speed;
            }
        } else if (this.movementMode == 3) {
            this.x -= this.speed;
        } else if (this.movementMode == 4) {
            this.x -= this.speed;
            this.y -= this.speed;
        }

    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getHeight() {
        return this.height;
    }

    public final Sprite getSprite() {
        return this.sprite;
    }
}
