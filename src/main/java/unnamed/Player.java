/*
 * The player's sprite, moved 4 pixels per paint in the direction of the last command and kept
 * inside a play area. setCommand maps key codes to commands, paint applies the step and then
 * draws, and reset sets the command to 0 so the player stops. Construction and painting read
 * GameCanvas.instance's levelView and statusBar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Player {
	
	public Image image;
	private Sprite sprite;
	
	private int screenWidth;
	private int screenHeight;
	
	private int x;
	private int y;
	
	
	private byte toggle = 0;
	
	/**
	 * 0 none, 1 left, 2 right, 3 up, 4 down; it stays set across paints until reset or another
	 * mapped key.
	 */
	private int command;
	
	public Player(GameCanvas canvas, int speed) {
		
		this.screenWidth = canvas.getWidth();
		this.screenHeight = canvas.getHeight();
	
		try {
			image = Image.createImage("/res/game/user.png");
			// Scaled width is four times the level view's y offset and its height is one tile
			// high, so the image holds two frames side by side.
			image = Tank.scaleImage(image, GameCanvas.instance.levelView.getY() << 2, GameCanvas.instance.levelView.getTileHeight());
			
			// Frame width is half the image width.
			sprite = new Sprite(image, image.getWidth()/2, image.getHeight());
			
	
			x = this.screenWidth/4;
			y = this.screenHeight/2;
			
			
		} catch (Exception e) {
		}
		
	}

	
	public final void paint(Graphics g) {
	
		if (command == 1){
			if(x >0)
				x-=4; 
			
		}else if (command == 2){
			// Right limit keeps one frame width inside the screen.
			if(x < (this.screenWidth - image.getWidth()/2))
				x+=4;
		}else if (command == 3){
			// Upper limit is the status bar's top y.
			if(y > GameCanvas.instance.statusBar.getTopY())
				y-=4;
			
		}else if (command == 4){
			// Lower limit puts the sprite's bottom at three quarters of the height, e.g. 240 minus
			// image height on a 320-high screen.
			if(y < (((this.screenHeight/2) + (this.screenHeight/4)) - image.getHeight()))
				y+=4;
		}
		
		sprite.setFrame(0);
		
		// toggle alternates 0, 1, 0, 1 on successive paints.
		if(toggle > 0)
			toggle = 0;
		else
			toggle++;
		
		sprite.setRefPixelPosition(x, y);
		
		sprite.paint(g);
	}
	

	// raw key codes: -3 left, -4 right, -1 up, -2 down
	public final void setCommand(int command){
		
		// Any other key code leaves the current command unchanged.
		if(command == -3){
			this.command = 1;
		}
		else if(command == -4){
			this.command = 2;
		}
		else if(command == -1){
			this.command = 3;
		}
		else if(command == -2){
			this.command = 4;
		}
	}
	
	protected final void reset() {
		command = 0;
	}

	public final int getX() {
		return x;
	}
	
	public final int getY() {
		return y;
	}

	public final Sprite getSprite() {
		return sprite;
	}

}
