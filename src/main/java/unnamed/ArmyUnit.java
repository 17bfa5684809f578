/*
 * Each paint call advances one unit by a step. It cycles a three-frame walk, moves the unit,
 * counts toward the next shot, draws and retires its bullets, and tests them against the other
 * side's units held in GameCanvas.instance. Side 1 steps 3 px and targets rollersMirror; side 2
 * targets rollers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A marching unit on side 1 (player, moving right) or side 2 (enemy, moving left). It fires a
 * bullet every 50 draws and removes the opposing unit that it hits.
 */
public final class ArmyUnit {
    private Image armyImage;
    private Image enemyImage;
    private Sprite armySprite;
    private Sprite enemySprite;
    /**
     * Fixed pool of maxShots slots, where null marks a free slot.
     */
    private Bullet[] shots;
    private int maxShots = 10;
    private int armyFrame;
    private int enemyFrame;
    private int posX;
    private int posY;
    private int side;
    /**
     * Limit past which drawShots drops a bullet.
     */
    private int boundX;
    private int screenWidth;
    private int armyTick;
    private int enemyTick;
    private int shotTimer;

    public ArmyUnit(int boundX, int screenWidth, int x, int y, int side) {
        this.boundX = boundX;
        this.screenWidth = screenWidth;
        try {
            this.armyImage = Image.createImage("/res/game/user_army.png");
            this.enemyImage = Image.createImage("/res/game/animi-army.png");
            // At a width of 400 the sheets keep their own size; otherwise each strip becomes three
            // tiles wide, so each frame is one tile wide.
            if (this.screenWidth != 400) {
                this.armyImage = Tank.scaleImage(this.armyImage, GameCanvas.instance.levelView.getTileWidth() * 3, GameCanvas.instance.levelView.getTileHeight() / 2);
                this.enemyImage = Tank.scaleImage(this.enemyImage, GameCanvas.instance.levelView.getTileWidth() * 3, GameCanvas.instance.levelView.getTileWidth() / 2);
            }
            this.armySprite = new Sprite(this.armyImage, this.armyImage.getWidth() / 3, this.armyImage.getHeight());
            this.enemySprite = new Sprite(this.enemyImage, this.enemyImage.getWidth() / 3, this.enemyImage.getHeight());
        }
        catch (Exception exception) {
        }
        this.posX = x;
        this.posY = y;
        this.side = side;
        this.shots = new Bullet[this.maxShots];
    }

    public final void paint(Graphics graphics) {
        if (this.side == 1) {
            this.armySprite.setRefPixelPosition(this.posX, this.posY);
            this.armySprite.setFrame(this.armyFrame);
            // The frame changes every 5 paints, running 0, 1, 2, 0, so a full walk cycle takes 15
            // paints.
            ++this.armyTick;
            // The move comes after the position is set, so the sprite shows where the unit was
            // before this step.
            this.posX += 3;
            if (this.armyTick == 5) {
                this.armyTick = 0;
                if (this.armyFrame < 2) {
                    ++this.armyFrame;
                } else {
                    this.armyFrame = 0;
                }
            }
            this.armySprite.paint(graphics);
            ++this.shotTimer;
            if (this.shotTimer == 50) {
                this.shotTimer = 0;
                // Player shots start at the sprite's right edge, halfway down, with direction 1.
                // Enemy shots below start at its x with direction 3.
                this.spawnShot(this.posX + this.armySprite.getWidth(), this.posY + this.armySprite.getHeight() / 2, 1);
            }
            this.drawShots(graphics);
            this.hitUnits(GameCanvas.instance.rollersMirror);
        }
        if (this.side == 2) {
            this.enemySprite.setRefPixelPosition(this.posX, this.posY);
            this.enemySprite.setFrame(this.enemyFrame);
            ++this.enemyTick;
            if (this.enemyTick == 5) {
                this.enemyTick = 0;
                if (this.enemyFrame < 2) {
                    ++this.enemyFrame;
                } else {
                    this.enemyFrame = 0;
                }
            }
            this.enemySprite.paint(graphics);
            this.posX -= 4;
            ++this.shotTimer;
            if (this.shotTimer == 50) {
                this.shotTimer = 0;
                this.spawnShot(this.posX, this.posY + this.enemySprite.getHeight() / 2, 3);
            }
            this.drawShots(graphics);
            this.hitUnits(GameCanvas.instance.rollers);
        }
    }

    /**
     * Fills the first free slot; when all ten slots are in use, the shot is dropped.
     */
    private void spawnShot(int x, int y, int direction) {
        int slot = 0;
        while (slot < this.maxShots) {
            if (this.shots[slot] == null) {
                this.shots[slot] = new Bullet(x, y, 5, direction);
                return;
            }
            ++slot;
        }
    }

    /**
     * Pixel-level collision with the opposing units on screen. A hit removes both the bullet and
     * the unit it meets.
     */
    private void hitUnits(ArmyUnit[] foes) {
        for (int i = 0; i < this.maxShots; ++i) {
            for (int foe = 0; foe < foes.length; ++foe) {
                // Once a bullet is cleared, the null check skips it, so each bullet removes at
                // most one unit. The unit is cleared in GameCanvas's own array.
                if (this.shots[i] != null && foes[foe] != null && this.shots[i].getSprite().collidesWith(foes[foe].getActiveSprite(), true)) {
                    this.shots[i] = null;
                    foes[foe] = null;
                }
            }
        }
    }

    private void drawShots(Graphics graphics) {
        for (int i = 0; i < this.maxShots; ++i) {
            if (this.shots[i] == null) continue;
            this.shots[i].paint(graphics);
            // A bullet is kept while its x plus its height stays at or below boundX, and freed
            // once the sum passes it.
            if (this.shots[i].getX() + this.shots[i].getHeight() <= this.boundX) continue;
            this.shots[i] = null;
        }
    }

    public final int getX() {
        return this.posX;
    }

    public final int getY() {
        return this.posY;
    }

    /**
     * The sprite that opposing bullets test against.
     */
    public final Sprite getActiveSprite() {
        if (this.side == 1) {
            return this.armySprite;
        }
        return this.enemySprite;
    }
}
