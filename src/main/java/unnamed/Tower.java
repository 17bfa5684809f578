/*
 * Scenery that is drawn and then scrolls left 3 pixels per paint. It is sized from the shorter
 * screen side and placed vertically at a third of the height in portrait or a quarter in
 * landscape.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Tower {

	private int x;
	private int y;
	
	private int width;
	private int height;
	
	private Image image;
	private Sprite sprite;

	public Tower(int width, int height, int startX) {
		
		this.width = width;
		this.height = height;
		
		try {
			image = Image.createImage("/res/game/towr.png");
			if(this.height > this.width){
				image = Tank.scaleImage(image,Tank.percentOf(this.width, 12),Tank.percentOf(this.width, 46));
				// y is set only here, so it stays 0 if loading fails.
				y = height/3;
			}else{
				image = Tank.scaleImage(image,Tank.percentOf(this.height, 12),Tank.percentOf(this.height, 46));
				y = height/4;
			}
			
			sprite = new Sprite(image, image.getWidth(), image.getHeight());
			
		} catch (Exception e) {
		}
		
		this.x = startX;
		
	}

	
	public final void paint(Graphics g) {
		sprite.setRefPixelPosition(x, y);
		
		sprite.paint(g);
		
		// It moves after drawing, so the next frame shows the new x.
		x -= 3;
	}
	

	public final int getX() {
		return x;
	}
	
}
