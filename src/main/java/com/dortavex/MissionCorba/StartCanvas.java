/*
 * Shows a startup logo and then the splash image, while a Timer runs a RepaintTask for this canvas
 * at once and then every second. count tallies paint calls: the first two show the logo on black,
 * and later ones show the scaled splash. Once count passes ready, and only if waitForKey is set, a
 * prompt strip is drawn, and any key or tap cancels the timer and calls midlet.callMainCanvas.
 */
package com.dortavex.MissionCorba;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Tank;

/**
 * StartCanvas class to show logo
 */
public final class StartCanvas extends Canvas {

    private int safeWidth;
    private int safeHeight;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Image splashImg;
    private Image logoImg;
    private MissionCorba midlet;
    public boolean waitForKey = false;
    private Timer timer;
    /**
     * Counts paint calls, not seconds, so the timing depends on how often paint runs.
     */
    private int count = 0;
    private int logoBoxGap = 0;
    /**
     * Splash screen constructor.
     * @param midlet
     * @param waitForkey
     */
    public StartCanvas(MissionCorba midlet, boolean waitForkey) {
        this.setFullScreenMode(true);
        this.waitForKey = waitForkey;
        this.midlet = midlet;
        safeHeight = this.getHeight();
        safeWidth = this.getWidth();
	// Extra height of the prompt strip above the font height on screens wider than 128 pixels.
	logoBoxGap=Tank.percentOf(safeHeight, 7);
        /** Load Images */
        try {
            // Failures are discarded; a null logo leaves a white screen for the first two paints,
            // and a null splash is skipped.
            splashImg = Image.createImage("/res/splash/Splash.png");
            logoImg = Image.createImage("/res/splash/main.png");  
            System.out.println("scale image");
            splashImg = Tank.scaleImage(splashImg, safeWidth, safeHeight);

        } catch (Exception e) {
        }   
        /** schedule a recurring task every second. */
        if (timer == null) {
            timer = new Timer();
            // Runs RepaintTask immediately and then every 1000 ms until stopTimer cancels it.
            timer.schedule(new RepaintTask(this), 0, 1000);
        }
    }

    private void stopTimer() {
        System.out.println("call logo");
        // Nulls the field after cancelling, so a second call does nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
   /**
    * The prompt and input stay disabled until count exceeds this value, that is, from the sixth
    * paint on.
    */
   private int ready = 5;

    public final void paint(Graphics g) {    //show the logo feature for few seconds 
        g.setFont(font);
        count++;
        g.setColor(0xffffff);
        g.fillRect(0, 0, safeWidth, safeHeight);
        // The splash is drawn centred only from the third paint on.
        if(splashImg!=null && count>2){
        g.drawImage(splashImg, safeWidth / 2, safeHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (count <= 2) {
            if (logoImg != null) {
                g.setColor(0x000000);
                g.fillRect(0, 0, safeWidth, safeHeight);
                g.drawImage(logoImg, safeWidth / 2, safeHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        if (waitForKey) {
            if (count > ready) {
                // Wider screens get a strip of font height plus logoBoxGap, with the text at font
                // height plus 10 above the bottom; narrower ones get a strip of font height plus
                // 5, with the text at its top.
                if (safeWidth > 128) {
                    g.setColor(0x000000);
                    g.fillRect(0, safeHeight - (font.getHeight() + logoBoxGap), safeWidth, font.getHeight() + logoBoxGap);
                    g.setColor(0xffffff);
                    g.drawString("Press Any Key/Touch Screen", safeWidth / 2, safeHeight - (font.getHeight() + 10), Graphics.HCENTER | Graphics.TOP);
                } else {
                    g.setColor(0x000000);
                    g.fillRect(0, safeHeight - (font.getHeight() + 5), safeWidth, font.getHeight() + 5);
                    g.setColor(0xffffff);
                    g.drawString("Press Any Key", safeWidth / 2, safeHeight - (font.getHeight() + 5), Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
    }
  
    protected final void pointerPressed(int px, int py) {
        // The flag is set for any tap once count passes ready, even when waitForKey is false and
        // this screen stays.
        if (count > ready) {
            MainMenuCanvas.pointerTouched = true;
            if (waitForKey) {
                stopTimer();
                midlet.callMainCanvas();
            }
        }
    }
    protected final void keyPressed(int k) {
        // Keys are ignored until count exceeds ready, and ignored throughout when waitForKey is
        // false.
        if (count > ready && waitForKey) {
            stopTimer();
            midlet.callMainCanvas();
        }
    }
}
