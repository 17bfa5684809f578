/*
 * Holds an enemy tank that enters at the right edge and moves left 4 pixels per paint, plus static
 * helpers that the other sprite classes use. Each tank paint draws and moves, fires every 50th
 * call from its own x, paints bullets and frees those past the left edge, then checks the rest
 * against the player, taking 5 health per hit. scaleImage resamples an image by area coverage with
 * alpha weighting, percentOf turns percentages into pixels, and wrapText splits text into lines
 * that fit a pixel width, with "#" after a space forcing a break.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Tank {
	
	private int screenWidth;
	private int screenHeight;
	
	private int x;
	private int y;
	private int state;
	private int frames;
	
	private Bullet[] shots;
	private Image image;
	Sprite sprite;
	private int maxShots;
	
	public Tank(int screenWidth,  int screenHeight, int speed) {
		maxShots = 10;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		
		try {
			image = Image.createImage("/res/game/tank1.png");
			// Sized from the shorter screen side: 20% wide and 14% high.
			if(this.screenHeight > this.screenWidth){
				image = scaleImage(image,percentOf(this.screenWidth, 20),percentOf(this.screenWidth, 14));
			}else{

				image = scaleImage(image,percentOf(this.screenHeight, 20 ),percentOf(this.screenHeight, 14));
			}
			sprite = new Sprite(image, image.getWidth(), image.getHeight());
			
			} catch (Exception e) { }
		
		this.x = this.screenWidth;
		this.y = screenHeight/2 + screenHeight/7;
		
		state = 1;
		
		shots = new Bullet[maxShots];
	}
	

	public final void paint(Graphics g) {
		if (state == 1) {
			sprite.setRefPixelPosition(x, y);
			// It moves after positioning, so the frame shows the previous x.
			x -= 4; 
			sprite.paint(g);
			
			//creating a enemy missle
			frames++;
			if (frames == 50) {
				frames = 0;
				
				int positionX = x;
				int positionY = y;
				
				for (byte b = 0; b < maxShots; b++) {
					if (shots[b] != null)
						continue;
					shots[b] = new Bullet(positionX, positionY, 5 , 4);
					break;
				}
			}
			
			//enemy missle movement positioning of enemy misle
			for (byte b = 0; b < maxShots; b++) {
				if (shots[b] == null)
					continue;
				shots[b].paint(g);
				// Only the left edge is checked here.
				if (shots[b].getX() + shots[b].getHalfWidth() < 0) {
					shots[b] = null;
				}
			}

			//enemy missle collision with user 
			for (byte b = 0; b < maxShots; b++) {
				if (shots[b] == null)
					continue;
				if (GameCanvas.player != null && shots[b].getSprite().collidesWith(GameCanvas.player.getSprite(),
						true)) {
					shots[b] = null;
					GameCanvas.playerHealth+=-5;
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

	/**
	 * Loads no image and allocates no shot array.
	 */
	public Tank() {
	}
	
	// Input percent value and get actual percent value to pixel
		public static int percentOf(int pixels, int percentTo) {
			int result=0;
			// Integer division truncates: percentOf(240, 14) is 33.
			result = pixels * percentTo / 100;
			return result;
		}

		// Image scaling method through actual pixels

	public static Image scaleImage(Image src, int dstWidth, int dstHeight) {
		int[] in = new int[src.getHeight() * src.getWidth()];

		// Reads the source pixels as packed ARGB ints.
		src.getRGB(in, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());

		int inWidth = src.getWidth();
		int inHeight = src.getHeight();
		int outWidth = dstWidth;
		int outHeight = dstHeight;
		int[] out = new int[outWidth * outHeight];

		{

			// source positions in 1/16 pixel steps
			int startFromX[] = new int[outWidth + 1];
			for (int i = 0; i <= outWidth; i++) {
				// Source x of each output column edge in sixteenths of a pixel; shrinking 100 to
				// 48, edge 1 is 1600/48 = 33, i.e. source pixel 2 plus 1/16.
				startFromX[i] = (i * inWidth << 4) / outWidth;
			}

			int scaleWeight1[] = new int[outWidth];
			int scaleWeight2[] = new int[outWidth];
			for (int i = 0; i < outWidth; i++) {
				// Coverage of the first and last source columns in sixteenths; for column 0 (edges
				// 0 and 33) that is 16 for pixel 0 and 1 for pixel 2, with pixel 1 full.
				scaleWeight1[i] = 16 - startFromX[i] % 16;
				scaleWeight2[i] = startFromX[i + 1] % 16;
			}

			int startFromY[] = new int[outHeight + 1];
			for (int i = 0; i <= outHeight; i++) {
				startFromY[i] = (i * inHeight << 4) / outHeight;
			}

			for (int i = 0; i < outHeight; i++) {

				int blockY0 = startFromY[i], blockY1 = startFromY[i + 1];
				int minY = blockY0 >>> 4, maxY = blockY1 >>> 4;
				// Same first and last row coverage for this output row.
				int r0 = 16 - blockY0 % 16, r1 = blockY1 % 16;

				for (int j = 0; j < outWidth; j++) {

					int blockX0 = startFromX[j], blockX1 = startFromX[j + 1];
					int minX = blockX0 >>> 4, maxX = blockX1 >>> 4;

					int blockWeightSum = 0;
					int alphaWeightSum = 0;

					int outA = 0;
					int sumR = 0, sumG = 0, sumB = 0;

					for (int y = minY; y <= maxY; y++) {
						int scaleY = 16;
						if (minY == maxY) {
							// A block lying inside one source row is weighted by its own span.
							scaleY = blockY1 - blockY0;
						} else if (y == minY) {
							scaleY = r0;
						} else if (y == maxY) {
							scaleY = r1;
						}

						// On the last row the end edge is exactly inHeight*16, so maxY equals
						// inHeight with weight 0; skipping it keeps reads inside the array.
						if (scaleY == 0)
							continue;

						for (int x = minX; x <= maxX; x++) {
							int scaleX = 16;
							if (minX == maxX) {
								scaleX = blockX1 - blockX0;
							} else if (x == minX) {
								scaleX = scaleWeight1[j];
							} else if (x == maxX) {
								scaleX = scaleWeight2[j];
							}

							if (scaleX != 0) {

								int weight = scaleX * scaleY;
								blockWeightSum += weight;
								int srcArgb = in[x + y * inWidth];
								int a = srcArgb >>> 24;

								// Transparent pixels add to the total weight but not to the colour
								// sums, so they lower the output alpha without darkening the
								// colour.
								if (a != 0) {
									// colour channels are weighted by alpha and coverage
									int alphaWeight = a * weight;
									alphaWeightSum += alphaWeight;
									int r = (srcArgb >>> 16) & 0xff;
									int g = (srcArgb >>> 8) & 0xff;
									int b = srcArgb & 0xff;

									sumR += alphaWeight * r;
									sumG += alphaWeight * g;
									sumB += alphaWeight * b;

								}
							} // if scaleX != 0
						} // for x
					} // for y

					if (alphaWeightSum > 0) {
						// Alpha is the coverage-weighted mean; each channel is the alpha-weighted
						// mean, and a fully transparent block gives 0.
						outA = alphaWeightSum / blockWeightSum;
						sumR /= alphaWeightSum;
						sumG /= alphaWeightSum;
						sumB /= alphaWeightSum;
					}

					int dstArgb = (outA << 24) | (sumR << 16) | (sumG << 8)
							| sumB;

					out[j + i * outWidth] = dstArgb;

				} // for j
			} // for i
			// The pixels are built with alpha, so the flag keeps transparency.
			return Image.createRGBImage(out, outWidth, outHeight, true);
		}
	}
	public static String[] wrapText(String in, Font font, int width) {
		

		String nextChar="";
		String lineBreak="#";
	    
		// Leaves a 5-pixel margin.
		width-=5;
		
	    // array to hold the word-broken text
	    Vector retArray = new Vector();
	    StringBuffer line = new StringBuffer();
	  
	    int from = 0;
	    int till = in.indexOf(' ');
	    
	    // Without spaces the whole string is a single word.
	    if(till==-1)// Most probably a one word only
	    	till=in.length();
	    
	    // determining the width of line iteratively
	    int lineWidth = 0;
	    // One space's width is added between words on a line.
	    int fontWidth = font.stringWidth(" ");
	 
	    while(till != -1) {
	    // checking new line and appending new line text to new line

		    	String s = in.substring(from, till);
		    	
		    
		    	// Only looks ahead when at least three characters remain; nearer the end of the
		    	// string there is no marker.
		    	if(till<in.length()-3)
		    		nextChar=in.substring(till+1, till+2);
		    	else
		    		nextChar="";
		    
		    	nextChar.trim();
		        int w = font.stringWidth(s);
		          lineWidth += w;
		          if (line.length() > 0)
		        	  lineWidth += fontWidth;
		          
		 // && binds before ||: break when a non-empty line overflows, or whenever a "#" marker
		 // follows.
		 if(line.length() > 0 && lineWidth > width || lineBreak.equalsIgnoreCase(nextChar))
		 
		 {
	
			 // Before a marker the word ends the current line; otherwise it starts the next.
			 if(lineBreak.equalsIgnoreCase(nextChar)){
				 line.append(s);
			 	}
		 	
			 retArray.addElement(line.toString());
			 line.setLength(0);
			 if(!lineBreak.equalsIgnoreCase(nextChar))
				 line.append(s);
				// The new line's width starts as the carried word's width.
				lineWidth = line.length() > 0 ? w : 0;
	        }
	        else {
	          if (line.length() > 0)
	            line.append(' ');
	          line.append(s);
	         
	        }
	      
	        // The last word has been placed, so stop.
	        if(till==in.length()) 
	        	break;
	        else if(lineBreak.equalsIgnoreCase(nextChar)){
	        	// Skips the space and the "#": for "one #two", till=3 sees "#", "one" is emitted
	        	// and from=5 yields "two".
	        	from = till + 2;
	        }
	        else
	        	from = till + 1;

	        till = in.indexOf(' ', from);
	        if (till == -1) till = in.length();
	    }

	    // Adds the last unfinished line.
	    if (line.length() > 0)
	      retArray.addElement(line.toString());

	    // transferring processed lines to output array
	    String[] outArray = new String[retArray.size()];
	    retArray.copyInto(outArray);
	    return outArray;
	  }
	
	}
