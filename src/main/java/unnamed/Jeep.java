/*
 * An enemy that appears at the right edge and moves left 4 pixels on each paint call while firing
 * bullets at the player. Each paint draws the sprite, fires every 50th call into the first free
 * bullet slot, checks bullets against the player's sprite (a hit costs 5 of the shared player
 * health), then paints bullets and frees those that have left the screen. Movement and firing
 * happen only in paint, so their speed follows the repaint rate, and the speed argument is
 * ignored.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Jeep {

	private int x;
	private int y;
	
	private int width;
	private int height;
	
	private int state;
	
	private byte tick;
	private Bullet[] shots;
	
	private Image image;
	Sprite sprite;
	
	/**
	 * Cap on live bullets: when all 10 slots are taken, the 50th tick fires nothing.
	 */
	private byte maxShots = 10;
	
	public Jeep(int screenWidth, int screenHeight, int speed) {
		this.width = screenWidth;
		this.height = screenHeight;
		
		try {
		
			image = Image.createImage("/res/game/jeep.png");
			// The size comes from the shorter screen side, e.g. 240x320 portrait gives 48x33
			// (240*14/100 truncates to 33).
			if(this.height > this.width){
				image = Tank.scaleImage(image,Tank.percentOf(this.width, 20), Tank.percentOf(this.width, 14));
			}else{
				image = Tank.scaleImage(image,Tank.percentOf(this.height, 20 ), Tank.percentOf(this.height, 14));
			}
			
			sprite = new Sprite(image, image.getWidth(), image.getHeight());
			
			} catch (Exception e) { }
		
		this.x = this.width;
		this.y = screenHeight/2 + screenHeight/7;
		
		state = 1;
		
		shots = new Bullet[maxShots];
	}
	

	public final void paint(Graphics g) {
		if (state == 1) {
			sprite.setRefPixelPosition(x, y);
			// Position is set before the decrement, so each frame draws the x from the previous
			// call.
			x -= 4; 
			sprite.paint(g);
			
			tick++;
			
			if (tick == 50) {
				tick = 0;
				
				// Bullets start half an image width to the right of the jeep's current x.
				int positionX = x + image.getWidth() / 2;
				int positionY = y;

				for (byte b = 0; b < maxShots; b++) {
					if (shots[b] != null)
						continue;

					shots[b] = new Bullet(positionX, positionY, 5, 4);
					break;
				}
			}
			
			
			//bullet collission 
			for (byte b = 0; b < maxShots; b++) {
				if (shots[b] == null)
					continue;

				// Pixel-level test; the null check covers paints that happen before a player
				// exists.
				if (GameCanvas.player != null && shots[b].getSprite().collidesWith(GameCanvas.player.getSprite(),
						true)) {
					shots[b] = null;
					GameCanvas.playerHealth+=-5;
					
				}
				
				}
			
			//bullet movement
			for (byte b = 0; b < maxShots; b++) {
				if (shots[b] == null)
					continue;
				shots[b].paint(g);
				// Bullets are freed only past the left or top edge.
				if (shots[b].getX() + shots[b].getHalfWidth() < 0 || shots[b].getY() + shots[b].getHeight() < 0) {
					shots[b] = null;
				}
			}
			
		}
	}
		
		public final int getX() {
			return x;
		}

		public final int getY() {
			return y;
		}

}
