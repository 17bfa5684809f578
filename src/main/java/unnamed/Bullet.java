package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * This class handles the animation and trajectory of a bullet.
 */
public final class Bullet {
    private Image image;
    private Sprite sprite;
    private int frame;//the image frame that will assist in animated bullets.
    private int x;//bullet X position on paint
    private int y;//bullet Y position on paint
    private int speed;//determines the bullet speed
    private int mode;//determines the bullet trajectory
    private int direction =0;//2 means to the right, 1 means to the left
        
    /**
     * Creates a new instance of Bullet
     */
    public Bullet(int x, int y, int speed, int mode){
        this.y = y;
        this.x = x;
        this.speed = speed;
        this.mode = mode;
        //let's make our bullet from the image
        try{
            image = Image.createImage("/res/game/user-bullet.png");            
            // The image holds two side-by-side frames of half the width each, which paint toggles.
            sprite = new Sprite(image, image.getWidth() / 2, image.getHeight());         
            
        }catch(Exception e){}
        
        //what position is this bullet with respect to the air craft       
        if ((GameCanvas.player.getX() + GameCanvas.player.image.getWidth() / 2) <= x) {
            // A bullet at or right of the player's centre goes left, otherwise right, so mode 2
            // bullets drift toward the player.
            direction = 1;//to the left
        } else {
            direction = 2;//to the right
        }
    }
       
    /**This method handles keyframe changes and displays the bullet image*/
    public final void paint(Graphics g) {        
        // Drawing happens before moving, so the first paint shows the spawn point.
        sprite.setRefPixelPosition(x, y);
        sprite.setFrame(frame);
        sprite.paint(g);
        
        // The frame alternates 0, 1, 0, ... on every paint.
        if (frame <= 0) {
            frame = frame + 1;
        } else {
            frame = 0;
        }
        
        if (mode == 1) {
            //go right
            x += speed;
        } else {
            
            // Modes 1 to 6 give fixed directions, and only mode 2 uses direction; any other mode
            // leaves the bullet still.
            if (mode == 2) {
                //go diagonally up, on the side given by direction
                if (direction == 1) {
                    //go left and up                                        
                    y -= speed;
                    x -= speed;
                    
                } else if (direction == 2) {
                    //go right and up                    
                    y -= speed;
                    x += speed;
                }
                
            } else {
                if (mode == 3) {
                    //get left
                    x = x - speed;
                } else if (mode == 4) {
                    //up left
                    x -= speed;
                    y -= speed;
                } else if (mode == 5) {
                    //up right
                    x += speed;
                    y -= speed;
                } else if (mode == 6) {
                    //straight up
                    y -= speed;
                }
            }
        }
    }
   
    /**@return the current x position of this bullet*/
    public final int getX() {
        return x;
    }
    
    /**@return The bullet's current y position*/
    public final int getY() {
        return y;
    }
    
    /**@return The bullets Height*/
    public final int getHeight() {
        return sprite.getHeight();
    }
    
    /**@return The bullets HalfWidth*/
    public final int getHalfWidth() {
        // Half width comes from the whole image, which matches one frame's full width.
        return image.getWidth() / 2;
    }
    
    /**@return The sprite of the bullets*/
    public final Sprite getSprite() {
        return sprite;
    }
}
