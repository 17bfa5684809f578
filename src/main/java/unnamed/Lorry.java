package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * This class handles the animation of the enemy lorry and the bullets it fires.
 */
public final class Lorry {
    private int maxBullets = 10;
    private Bullet[] bullets;//bullets for enemy 
    private Image[] images;//the image will host an array of lorry images in different dimensions
    private Sprite[] sprites;//a preferred way of controlling individual images
    private int x;//lorry X position
    private int y;//lorry Y position
    private int facing;//1 means looking left, 0 means looking right
    private int moving;//a state variable controlling how the lorry moves
    private int limitX;//limit of lorry X position    
    private int scaleWidth;//reference width for scaling images
    private int paintCount;//counts the painted frames
    private int turning;//is the lorry turning ?
    private int shotTimer;//timer for spacing the shots fired along the same axis.
        
    // images of the lorry facing right and left
    private String[] imagePaths = {
        "/res/game/lorry2.png", "/res/game/lorry.png"
    };
        
        
    /**
     * Creates a new instance of Lorry
     */
    public Lorry(int w, int h, int facing, int y, int speed, int level) {
        // w and h are the area size; images scale to 20% by 14% of the smaller one.
        this.limitX = w;
        this.scaleWidth = h;
        
        //let's create our lorry image
        images = new Image[2];//the number are for left and right position
        sprites = new Sprite[2];
        try {
            for (int i = 0; i < 2; ++i) {
                //scale down the image to the smaller of both dimensions
                images[i] = Image.createImage(imagePaths[i]);
                
                // For example, with w=240 and h=320 the lorry becomes 48 by 33 pixels.
                if (scaleWidth > limitX) {
                    images[i] = Tank.scaleImage(images[i],
                            Tank.percentOf(limitX, 20),
                            Tank.percentOf(limitX, 14));
                } else {
                    images[i] = Tank.scaleImage(images[i],
                            Tank.percentOf(scaleWidth, 20),
                            Tank.percentOf(scaleWidth, 14));
                }
                //load the appropriate image set
                sprites[i] = new Sprite(images[i], images[i].getWidth(), images[i].getHeight());
            }
        } catch (Exception e) {
        }
        //init properties
        x = 0;
        this.y = y;
        // facing indexes sprites and images: 0 uses lorry2.png, 1 uses lorry.png.
        this.facing = 0;//0 == right, 1 == left
        // With moving at 0, x grows by 3 per paint and never wraps, so the lorry leaves the right
        // edge.
        this.moving = 0;//0 == drive straight to the right
        
        //initialize bullets
        bullets = new Bullet[maxBullets];
    }
        
  
        
    /**
     * This method will display and animate the lorry
     */
    public final void paint(Graphics g) {
        // Position and frame are set before x changes, so this paint draws last frame's position.
        sprites[facing].setRefPixelPosition(x, y);
        sprites[facing].setFrame(0);
        paintCount++;
        
        if (moving == 0) {//if moving        
            x = x + 3;
        } else {//the lorry turns around at the edges
            if (turning == 0) {
                // When the lorry is past the right limit it keeps moving right; otherwise it
                // switches to facing 1.
                if (x > limitX - images[facing].getWidth()) {
                    x = x + 3;
                } else {
                    turning = 1;
                    facing = 1;
                }
            }
            
            if (turning == 1) {
                // This mirrors the right-edge branch: x goes down only while already negative,
                // otherwise facing resets to 0.
                if (x < 0) {
                    x = x - 3;
                } else {
                    turning = 0;                    
                    facing = 0;
                }
                
            }
        }
        
        sprites[facing].paint(g);
        
        shotTimer++;
        // Every 26 paints a volley of three shots goes out, 3 paints apart, at a quarter, a half
        // and three quarters of the lorry width.
        if (shotTimer == 20) {
            fireBullet(x + images[facing].getWidth() / 4, y);//fire a bullet
        } else if (shotTimer == 23) {
            fireBullet(x + images[facing].getWidth() / 2, y);//fire another bullet along the same axis
        } else if (shotTimer == 26) {
            fireBullet(x + images[facing].getWidth() / 2 + images[facing].getWidth() / 4, y);//fire another bullet along the same axis
            // Resetting only here keeps the timer cycling through 1..26.
            shotTimer = 0;
        }
   
        //go through the bullets and paint them if they are not null
        for (byte i = 0; i < maxBullets; i++) {
            if (this.bullets[i] != null) {
                this.bullets[i].paint(g);
                //if this bullet has gone past the edge of the screen, discard it.
                if (this.bullets[i].getX() + this.bullets[i].getHalfWidth() < 0) {
                    this.bullets[i] = null;
                }
            }
        }
        
        //check for collision with the user
         for (int i = 0; i < maxBullets; ++i) {
                if (bullets[i] != null) {
                    if (GameCanvas.player != null) {
                        if (bullets[i].getSprite().collidesWith(GameCanvas.player.getSprite(), true)) {
                            bullets[i] = null;                            
                            
                            // Each hit costs 5 health and removes the bullet, so one bullet
                            // damages at most once.
                            GameCanvas.playerHealth -= 5;
                        }
                    }
                }
            }
    }
    //fires a single bullet
    private void fireBullet(int x, int y) {
        //check for a clear position in the bullets array and fire a bullet there if free
        for (byte i = 0; i < maxBullets; i++) {
            // Bullets take the first free slot; when all 10 are in use the shot is dropped.
            if (this.bullets[i] == null) {
                // Lorry bullets move at speed 5 in mode 2, diagonally upward.
                this.bullets[i] = new Bullet(x, y, 5, 2);
                break;
            }
        }
    }
  
    /**@return The x position of the Lorry*/
    public final int getX() {
        return x;
    }
    
    /**@return The y position of the Lorry*/
    public final int getY() {
        return y;
    }
    /**@return The sprite of the Lorry*/
    public final Sprite getSprite() {
        return sprites[facing];
    }
}
