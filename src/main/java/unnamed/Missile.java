/*
 * A projectile that drops 2 pixels per paint until it reaches 65% of the canvas height, then moves
 * right 4 pixels per paint. It sizes itself from the shorter side of GameCanvas.instance, which
 * must exist before construction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Missile {

	private int speed;
	
	public Image image;
	private Sprite sprite;
		
	private int x;
	private int y;
	
	private int state;
	
	public Missile(int shotX, int shotY, int speedX,
			int speedY) {

		// The speed arguments are ignored.
		this.y = shotY;
		this.x = shotX;
		
		// Fixed at 2 whatever speeds are passed.
		speed = 2; 
		state = 1;
		
		try {
			image = Image.createImage("/res/game/missile.png");
			
			if (GameCanvas.instance.getHeight() > GameCanvas.instance.getWidth()){
			image = Tank.scaleImage(image, Tank.percentOf(GameCanvas.instance.getWidth(), 11), Tank.percentOf(GameCanvas.instance.getWidth(), 4));
			}else{
				image = Tank.scaleImage(image, Tank.percentOf(GameCanvas.instance.getHeight(), 11), Tank.percentOf(GameCanvas.instance.getHeight(), 4));	
				}
			
			sprite = new Sprite(image);

							
		} catch (Exception e) {
			
		}

	}

	public final void paint(Graphics g) {
		// It draws before moving, so the position shown lags one step.
		sprite.setRefPixelPosition(x, y);
		sprite.paint(g);
		if(state == 1){
			
			// With a canvas 320 high the threshold is 208, so below y=208 it travels sideways at
			// speed+2 = 4.
			if(y < Tank.percentOf(GameCanvas.instance.getHeight(), 65)){
				y += speed;
			}else{
				x += speed+2;
			}
		}else if(state == 2){	
			y += speed;	
			
		}
	}
	
	public final int getX() {
		return x;
	}
	
	public final Sprite getSprite() {
		return sprite;
	}
}
