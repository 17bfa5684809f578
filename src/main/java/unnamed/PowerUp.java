package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * This is class handles collectibles represented by images and animates them based on type.
 */

public final class PowerUp {
    private Image[] images;// Collectibles images
    // images for the two kinds of collectible
    private String[] imagePaths = {
        "/res/game/power.png", "/res/game/power2.png"
    };
    private Sprite[] sprites;//the collectible images will be hosted as sprites during the game.
    private int x, y;//the x and y coordinates of the collectible being displayed
    private int kind;//the index type of the collectible intended to be displayed.
    private int frame;//the current frame in the keyframe shooutin star collectible
    private int tick;//Offset of the keyframe shooting star collectible animation
        
        
    /**
     * Creates a new instance of PowerUp
     */
    public PowerUp(int kind, int x) {
        // kind selects both the sprite and whether it animates; only 0 and 1 are valid, since
        // sprites has two entries.
        this.kind = kind;
        this.x = x;

        //let's create our collectible images
        try {
            //allocate memory to hold 2 collectible images
            images = new Image[2];
            // Both arrays hold one entry per path, so adding a path also needs a sprite branch
            // below.
            sprites = new Sprite[imagePaths.length];
            
            for (int i = 0; i < imagePaths.length; i++) {
                images[i] = Image.createImage(imagePaths[i]);
                // Index 0 is cut into two frames of half the image width each, which is why paint
                // toggles frame between 0 and 1.
                if (i == 0) {
                    //the star is split into two animation frames
                    sprites[0] = new Sprite(images[0], images[0].getWidth() / 2,          images[0].getHeight());
                } else {
                    //tag the upright sprite images
                    sprites[1] = new Sprite(images[1]);
                }
            }
        } catch (Exception e) {
            // If loading fails the sprites stay null and paint or getSprite will then throw.
            e.printStackTrace();
        }

    }
        
        
    /**This method displays the collectible on screen.
     */
    public final void paint(Graphics g) {
        // y starts at 0 and grows by 2 per paint, so the collectible falls from the top edge.
        sprites[kind].setRefPixelPosition(x, y);
        
        if (kind == 0) {//only animate the collectible if its the star
            sprites[0].setFrame(frame);
            tick++;
            // The star changes frame once every 10 paints, alternating between frames 0 and 1.
            if (tick == 10) {
                tick = 0;
                if (frame <= 0) {
                    frame = frame + 1;
                } else {
                    frame = 0;
                }
            }
        }
        
        
        sprites[kind].paint(g);
        
        y = y + 2;//move down abit every frame
    }
    public final Sprite getSprite(){
        return sprites[kind];
    }
}
