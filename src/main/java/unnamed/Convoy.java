/*
 * Models one ground enemy, picked by a 1-based type that indexes a table of ten images. Each draw
 * call places and paints its sprite, and some types step through animation frames. Types 3 and 6
 * (tank-2.png) also patrol sideways and fire three-bullet volleys into a fixed pool of ten Bullet
 * slots. Each bullet that touches the player sprite takes 5 from GameCanvas.playerHealth.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Convoy {
    private Image[] frames;
    private Sprite[] sprites;

    private int x;
    private int y;
    /**
     * Zero-based index into imagePaths, frames and sprites: the constructor's 1-based type minus
     * one.
     */
    private int type;
    /**
     * 0 moves right and 1 moves left; only the patrolling tank types use it.
     */
    private int direction;
    private Bullet[] shots;
    private int maxShots;
    private int shotTimer;

    /**
     * Current animation frame, and the number of draw calls since it last changed. The frame
     * advances every 5 calls.
     */
    private byte frameIndex;
    private byte frameTicks;
    private String[] imagePaths;

    public Convoy(int x, int y, int type) {
        this.direction = 0;
        this.maxShots = 10;
        this.imagePaths = new String[]{"/res/game/guns.png", "/res/game/truk1.png", "/res/game/tank-2.png", "/res/game/Object_4.png", "/res/game/object_5.png", "/res/game/tank-2.png", "/res/game/guns.png", "/res/game/truk1.png", "/res/game/Object_4.png", "/res/game/object_5.png"};
        this.x = x;
        this.y = y;
        this.type = type - 1;
        this.frames = new Image[10];
        this.sprites = new Sprite[10];

        int index = 0;
        try {

            while (index < 10) {
                this.frames[index] = Image.createImage(this.imagePaths[index]);
                // Scaling and frame cutting follow the 1-based argument and are applied to all ten
                // images, though only sprites[type - 1] is drawn. Types 4 and 9 cut the image into
                // quarter-width frames and types 5 and 10 into half-width frames. All other types
                // are scaled to 20% by 14% of the narrower screen side and used as a single frame.
                if (type != 4 && type != 5 && type != 9 && type != 10) {
                    if (GameCanvas.instance.getHeight() > GameCanvas.instance.getWidth()) {
                        this.frames[index] = Tank.scaleImage(this.frames[index], Tank.percentOf(GameCanvas.instance.getWidth(), 20), Tank.percentOf(GameCanvas.instance.getWidth(), 14));
                    } else {
                        this.frames[index] = Tank.scaleImage(this.frames[index], Tank.percentOf(GameCanvas.instance.getHeight(), 20), Tank.percentOf(GameCanvas.instance.getHeight(), 14));
                    }

                    this.sprites[index] = new Sprite(this.frames[index]);
                } else if (type != 4 && type != 9) {
                    this.sprites[index] = new Sprite(this.frames[index], this.frames[index].getWidth() / 2, this.frames[index].getHeight());
                } else {
                    this.sprites[index] = new Sprite(this.frames[index], this.frames[index].getWidth() / 4, this.frames[index].getHeight());
                }

                ++index;
            }
        } catch (Exception e) {
        }

        this.shots = new Bullet[this.maxShots];
    }

    public final void draw(Graphics graphics) {
        // A Sprite's default reference pixel is its top-left corner, so x and y give the sprite's
        // top-left position.
        this.sprites[this.type].setRefPixelPosition(this.x, this.y);
        // Indices 3 and 8 (Object_4.png) loop through frames 0 to 3. Indices 4 and 9
        // (object_5.png) alternate between frames 0 and 1. All other indices keep their single
        // frame.
        if (this.type != 3 && this.type != 8) {
            if (this.type == 4 || this.type == 9) {
                this.sprites[this.type].setFrame(this.frameIndex);
                ++this.frameTicks;
                if (this.frameTicks == 5) {
                    this.frameTicks = 0;
                    if (this.frameIndex <= 0) {
                        ++this.frameIndex;
                    } else {
                        this.frameIndex = 0;
                    }
                }
            }
        } else {
            this.sprites[this.type].setFrame(this.frameIndex);
            ++this.frameTicks;
            if (this.frameTicks == 5) {
                this.frameTicks = 0;
                if (this.frameIndex < 3) {
                    ++this.frameIndex;
                } else {
                    this.frameIndex = 0;
                }
            }
        }

        this.sprites[this.type].paint(graphics);
        // Only the tank-2.png entries, indices 2 and 5, patrol and shoot.
        if (this.type == 2 || this.type == 5) {
            // Both direction checks run in the same call. At the right edge, the turn and a
            // 3-pixel step back happen in one frame.
            if (this.direction == 0) {
                if (this.x < GameCanvas.screenWidth - this.sprites[this.type].getWidth()) {
                    this.x += 3;
                } else {
                    this.direction = 1;
                }
            }

            if (this.direction == 1) {
                if (this.x > 0) {
                    this.x -= 3;
                } else {
                    this.direction = 0;
                }
            }

            ++this.shotTimer;
            // Every 15 calls a volley leaves from the left edge, centre and right edge, in bullet
            // modes 4, 6 and 5.
            if (this.shotTimer == 15) {
                this.shotTimer = 0;
                this.fire(this.x, this.y, 4);
                this.fire(this.x + this.sprites[this.type].getWidth() / 2, this.y, 6);
                this.fire(this.x + this.sprites[this.type].getWidth(), this.y, 5);
            }

            int shotIndex;
            // Each live bullet is painted. Its slot is freed once its x plus half its width leaves
            // the screen on either side, or its y goes above 0.
            for(shotIndex = 0; shotIndex < this.maxShots; ++shotIndex) {
                if (this.shots[shotIndex] != null) {
                    this.shots[shotIndex].paint(graphics);
                    if (this.shots[shotIndex].getX() + this.shots[shotIndex].getHalfWidth() < 0 || this.shots[shotIndex].getY() < 0 || this.shots[shotIndex].getX() + this.shots[shotIndex].getHalfWidth() > GameCanvas.screenWidth) {
                        this.shots[shotIndex] = null;
                    }
                }
            }

            // Uses the pixel-level collision test against the player's sprite. Each hit frees the
            // slot and costs 5 health, so a full volley can cost 15.
            for(shotIndex = 0; shotIndex < this.maxShots; ++shotIndex) {
                if (this.shots[shotIndex] != null && GameCanvas.player != null && this.shots[shotIndex].getSprite().collidesWith(GameCanvas.player.getSprite(), true)) {
                    this.shots[shotIndex] = null;
                    GameCanvas.playerHealth -= 5;
                }
            }
        }

    }

    /**
     * Takes the first free slot of the ten. When every slot is full the shot is dropped, so a
     * convoy never has more than ten live bullets.
     */
    private void fire(int shotX, int shotY, int mode) {
        for(byte shotIdx = 0; shotIdx < this.maxShots; ++shotIdx) {
            if (this.shots[shotIdx] == null) {
                this.shots[shotIdx] = new Bullet(shotX, shotY, 5, mode);
                return;
            }
        }

    }

    public final Sprite getSprite() {
        return this.sprites[this.type];
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }
}
