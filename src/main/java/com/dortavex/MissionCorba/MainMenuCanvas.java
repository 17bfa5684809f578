/*
 * Runs the game's main menu: a splash background with a column of image buttons, plus about, help
 * and credits/privacy screens, all drawn by one Canvas whose int state picks what paint shows. Key
 * codes move selectedIndex or privacySel, and one extra index past the last button hands focus to
 * the OverlayManager. The -5 key starts the game, stops the MIDlet, or switches to the full-screen
 * overlay with the wanted screen kept in nextState, which onOverlayEvent copies into state when
 * the overlay ends. Taps are turned into the same key codes, and on Nokia Asha 501 a BACK command
 * takes the place of the drawn back image.
 */
package com.dortavex.MissionCorba;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.OverlayListener;
import smapps.OverlayManager;

import unnamed.Credits;
import unnamed.GameCanvas;
import unnamed.Tank;

/**
 * Main Menu canvas class
 *
 */
public final class MainMenuCanvas extends Canvas implements CommandListener, OverlayListener {

    /**
     * Starts at 5 so the field initialisers and the iconImages array are sized for five items; the
     * constructor then lowers it to 4 on Nokia Asha 501, which drops the exit button.
     */
    private int itemCount = 5;
    /**
     * Ranges from 0 to itemCount inclusive; the value itemCount means no button is selected and
     * focus lies with the overlay.
     */
    private int selectedIndex;

    //View and State
    private int state = 0;
    /**
     * State 0 is the menu itself; STATE_OVERLAY shows the full-screen overlay before the screen
     * held in nextState opens.
     */
    private static final int STATE_ABOUT = 1;
    private static final int STATE_HELP = 2;
    private static final int STATE_PRIVACY = 3;
    private static final int STATE_OVERLAY = 5;

    //View
    private Image splashImg;

    private int menuStartX;
    private int menuStartY;

    /**
     * Used for the about, help and credits text and for every layout value derived from the font
     * height.
     */
    private Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Font buttonFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    private MissionCorba midlet;

    private Image img_select;
    private Image img_unselect;
    private Image img_back;

    private int menuGap;

    /**
     * Help variables
     */
    private String[] aboutTxt;
    private String[] helpTxt;

    private int textStartAbout;
    private int textStartHelp;
    private int textGap;

    /**
     * Evaluated while itemCount is still 5, so it is always 10: each button is scaled to 10% of
     * the screen height even after itemCount becomes 4.
     */
    private int boxPerHeight = 100 / (2 * itemCount);
    /**
     * Static so StartCanvas can set it as well; every tap here sets it, and nothing in this file
     * reads it.
     */
    public static boolean pointerTouched = false;

    private Command cmdBack;

    private String[] imgPaths = {"/res/menu/ply.png", "/res/menu/disc.png", "/res/menu/help.png", "/res/menu/abut.png",
            "/res/menu/ext.png"};
    private Image[] iconImages;

    private Image img_privacyPolicy;
    private Image img_privacyPolicy_sel;

    /**
     * Focus on the credits screen, kept between 0 and 2: 1 highlights the privacy policy button,
     * while 0 and 2 give focus to the overlay.
     */
    private int privacySel;

    /**
     * Screen to open once the full-screen overlay ends; it is never cleared after use.
     */
    private int nextState;

    private OverlayManager overlay;
    /**
     * Holds the most recently constructed instance.
     */
    public static MainMenuCanvas mainMenuCanvas;

    private int safeWidth;
    private int safeHeight;

    /** Create Main Menu constructor.
     */
    public MainMenuCanvas(MissionCorba midlet) {
        mainMenuCanvas = this;
        this.midlet = midlet;
        this.setFullScreenMode(true);
        safeWidth = this.getWidth();
        safeHeight = this.getHeight();

        // Allocated while itemCount is still 5, which matches the five icon paths that loadImages
        // always loads.
        iconImages = new Image[itemCount];
        loadImages();

        if (MissionCorba.isNokiaAsha501()) {
            cmdBack = new Command("BACK", Command.BACK, 1);
            this.addCommand(cmdBack);
            this.setCommandListener(this);
        }
        // With four items, index 4 becomes the overlay slot on Asha 501 and the exit button is
        // never drawn there.
        if (MissionCorba.isNokiaAsha501()) {
            itemCount = 4;
        } else {
            itemCount = 5;
        }
        // initialize the variables
        textGap = safeHeight / 100;

        // The 20 pixels leave a 10-pixel margin on each side of the centred lines.
        aboutTxt = Tank.wrapText(GameText.aboutText, menuFont, safeWidth - 20);
        helpTxt = Tank.wrapText(GameText.tutorialText, menuFont, safeWidth - 20);
        // Centres the block vertically, ignoring textGap, while the help block sits at a quarter
        // of the spare height. Example: height 320, font 16 and 10 lines give (320 - 160) / 2 =
        // 80.
        textStartAbout = (safeHeight - menuFont.getHeight() * aboutTxt.length) / 2;
        // Example: height 320, font 16 and 12 help lines give (320 - 192) / 4 = 32.
        textStartHelp = (safeHeight - menuFont.getHeight() * helpTxt.length) / 4;

        overlay = OverlayManager.create(midlet, safeWidth, safeHeight, this, this, MissionCorba.adCheckValue);
        overlay.setColor(0xffffff);
        // Three percent of the height; for example, 320 gives 9.
        menuGap = safeHeight * 3 / 100;
        // Centres the buttons and their gaps vertically, and requires img_select from loadImages.
        // Example: 240x320 gives buttons 32 high and menuGap 9, so (320 - (160 + 36)) / 2 = 62.
        menuStartY = (safeHeight - (img_select.getHeight() * itemCount + (menuGap * (itemCount - 1)))) / 2;

    }

    /** Load all images.
     */
    private void loadImages() {

        // Any exception ends loading at the failing step and is discarded, so the images after it
        // stay null.
        try {
            splashImg = Image.createImage("/res/splash/Splash.png");
          
            splashImg = Tank.scaleImage(splashImg, safeWidth, safeHeight);

            img_select = Image.createImage("/res/menu/select.png");
            img_unselect = Image.createImage("/res/menu/unselect.png");
            img_back = Image.createImage("/res/game/back.png");
            img_privacyPolicy = Image.createImage("/res/menu/privacyPolicy.png");
            img_privacyPolicy_sel = Image.createImage("/res/menu/privacyPolicy_sel.png");

            // Portrait derives widths from the screen width, while landscape derives both sizes
            // from the height. Example: 240x320 gives select 153x32 and unselect 148x32.
            if (safeWidth < safeHeight) {
                img_select = Tank.scaleImage(img_select, safeWidth * 64 / 100, safeHeight * boxPerHeight / 100);
                img_unselect = Tank.scaleImage(img_unselect, safeWidth * 62 / 100, safeHeight * boxPerHeight / 100);
                img_back = Tank.scaleImage(img_back, Tank.percentOf(safeWidth, 20), Tank.percentOf(safeHeight, 15));
                img_privacyPolicy = Tank.scaleImage(img_privacyPolicy, safeWidth * 62 / 100, safeHeight * 9 / 100);
                img_privacyPolicy_sel = Tank.scaleImage(img_privacyPolicy_sel, safeWidth * 62 / 100, safeHeight * 9 / 100);
            } else {
                img_select = Tank.scaleImage(img_select, safeHeight * 64 / 100, safeHeight * boxPerHeight / 100);
                img_unselect = Tank.scaleImage(img_unselect, safeHeight * 62 / 100, safeHeight * boxPerHeight / 100);
                img_back = Tank.scaleImage(img_back, Tank.percentOf(safeHeight, 20), Tank.percentOf(safeHeight, 15));
                img_privacyPolicy = Tank.scaleImage(img_privacyPolicy, safeHeight * 62 / 100, safeHeight * 10 / 100);
                img_privacyPolicy_sel = Tank.scaleImage(img_privacyPolicy_sel, safeHeight * 62 / 100, safeHeight * 10 / 100);
            }
            // load and scale the menu icons
            for (int loop = 0; loop < 5; loop++) {
                iconImages[loop] = Image.createImage(imgPaths[loop]);
                if (safeWidth < safeHeight) {
                    iconImages[loop] = Tank.scaleImage(iconImages[loop], Tank.percentOf(safeWidth, 55), Tank.percentOf(safeHeight, 12));

                } else {
                    iconImages[loop] = Tank.scaleImage(iconImages[loop], Tank.percentOf(safeHeight, 55), Tank.percentOf(safeHeight, 17));
                }
            }

        } catch (Exception e) {
        }
    }

    /** Paint function.
     * @param g
     */
    protected final void paint(Graphics g) {
        System.out.println("value of screen:" + (state));
        System.gc();
        // Marks the menu as the active screen, since onOverlayEvent forwards keys to the game only
        // while activeScreen is 2.
        MissionCorba.midlet.activeScreen = 1;
        g.setColor(0x808080);
        g.fillRect(0, 0, safeWidth, safeHeight); // clear the screen

        // The overlay is painted both before and after the screen content, with full-screen mode
        // off, so the second pass keeps it above the splash and text.
        if (state != STATE_OVERLAY) {
            overlay.paint(g, 0, 0); // draws the overlay
            overlay.setFullScreen(false);
        }
        g.setFont(menuFont);
        g.setColor(0xffffff);
        if (state == 0) {
            g.drawImage(splashImg, 0, 0, Graphics.TOP | Graphics.LEFT);
            drawMenuText(g);

        } else if (state == STATE_ABOUT) {
            drawAboutText(g);

        } else if (state == STATE_HELP) {
            drawHelpText(g);
        } else if (state == STATE_PRIVACY) {
            // offs starts two font lines above the centre, and each credit line and the privacy
            // button step down by font height plus 5. Example: height 320 and font 16 give offs
            // 128, so the button top is 128 + 4 * 21 = 212. pointerPressed repeats this formula,
            // so the two must stay in step.
            int offs = safeHeight / 2 - menuFont.getHeight() * 2;
            g.drawString(Credits.title, safeWidth / 2, offs, Graphics.HCENTER | Graphics.TOP);
            g.drawString(Credits.subtitle, safeWidth / 2, offs + (menuFont.getHeight() + 5), Graphics.HCENTER | Graphics.TOP);
            g.drawString("Developed By", safeWidth / 2, offs + 2 * (menuFont.getHeight() + 5), Graphics.HCENTER | Graphics.TOP);
            g.drawString(Credits.developer, safeWidth / 2, offs + 3 * (menuFont.getHeight() + 5), Graphics.HCENTER | Graphics.TOP);
            if (privacySel == 1) {
                g.drawImage(img_privacyPolicy_sel, safeWidth / 2, offs + 4 * (menuFont.getHeight() + 5), Graphics.HCENTER | Graphics.TOP);
            } else {
                g.drawImage(img_privacyPolicy, safeWidth / 2, offs + 4 * (menuFont.getHeight() + 5), Graphics.HCENTER | Graphics.TOP);
            }
        } else if (state == STATE_OVERLAY) {
            overlay.setFullScreen(true);
            // A false return ends the full-screen overlay, and replaying its last action moves
            // state on to nextState.
            if (!overlay.paintFullScreen(g)) {
                onOverlayEvent(OverlayManager.lastAction);
            }

        }
        if (state != STATE_OVERLAY) {
            overlay.setFullScreen(false);
            overlay.paint(g, 0, 0);
        }

        // Submenus get a drawn back button in the bottom-right corner only where no BACK command
        // exists, and pointerPressed hit-tests that same corner.
        if (state != 0 && state != STATE_OVERLAY) {
            if (!MissionCorba.isNokiaAsha501()) {
                g.drawImage(img_back, safeWidth, safeHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
    }

    private void drawAboutText(Graphics g) {
        // Each line is drawn textGap below its slot, and slots advance by font height plus
        // textGap. Example: start 80, gap 3 and font 16 put lines at 83, 102 and 121.
        int local = textStartAbout;
        for (byte loop = 0; loop < aboutTxt.length; loop++) {
            g.drawString(aboutTxt[loop], safeWidth / 2, local + textGap, Graphics.HCENTER | Graphics.TOP);
            local += menuFont.getHeight() + textGap;
        }
    }

    private void drawHelpText(Graphics g) {
        int local = textStartHelp;
        for (byte loop = 0; loop < helpTxt.length; loop++) {
            g.drawString(helpTxt[loop], safeWidth / 2, local + textGap, Graphics.HCENTER | Graphics.TOP);
            local += menuFont.getHeight() + textGap;
        }

    }

    /** This will draw Main Menu
     * @param g
     */
    private void drawMenuText(Graphics g) {
        // Buttons stack down from menuStartY, each step one button height plus menuGap. menuStartX
        // is stored here for the hit test in pointerPressed, so taps rely on the menu having been
        // painted once.
        int localmenuStartY = menuStartY;
        menuStartX = safeWidth / 2;
        int localMenuStartX = safeWidth / 2;
        g.setFont(buttonFont);
        for (int loop = 0; loop < itemCount; loop++) {
            if (selectedIndex == loop) {
                // Draw button
                g.drawImage(img_select, localMenuStartX, localmenuStartY, Graphics.HCENTER | Graphics.TOP);
                g.setColor(0xCC0033);
                // Both branches offset the icon by the select image's height: down by a twelfth in
                // portrait, up by a quarter in landscape.
                if (safeWidth < safeHeight) {
                    g.drawImage(iconImages[loop], localMenuStartX, localmenuStartY + img_select.getHeight() / 12, Graphics.HCENTER | Graphics.TOP);
                } else {
                    g.drawImage(iconImages[loop], localMenuStartX, localmenuStartY - img_select.getHeight() / 4, Graphics.HCENTER | Graphics.TOP);
                }
                localmenuStartY += menuGap + img_select.getHeight();
            } else {
                // Draw button
                g.drawImage(img_unselect, localMenuStartX, localmenuStartY, Graphics.HCENTER | Graphics.TOP);
                g.setColor(0x3399FF);
                if (safeWidth < safeHeight) {
                    g.drawImage(iconImages[loop], localMenuStartX, localmenuStartY + img_select.getHeight() / 12, Graphics.HCENTER | Graphics.TOP);
                } else {
                    g.drawImage(iconImages[loop], localMenuStartX, localmenuStartY - img_select.getHeight() / 4, Graphics.HCENTER | Graphics.TOP);
                }
                localmenuStartY += menuGap + img_select.getHeight();
            }
        }
    }

    /** Key press event handler.
     * @param keyCode
     */
    public final void keyPressed(int keyCode) {
        // -2 moves the menu selection forward, wrapping from the overlay slot back to 0. Example:
        // with itemCount 5, index 4 becomes 5 and calls setSelection(false, true), and the next
        // press gives 0. On the credits screen it lowers privacySel; on other screens it gives
        // focus to the overlay.
        if (keyCode == -2) {
            if (state == 0) {
                if (selectedIndex == itemCount) {
                    selectedIndex = 0;
                } else {
                    selectedIndex++;
                }
                if (selectedIndex == itemCount) {
                    overlay.setSelection(false, true);
                } else {
                    overlay.setSelection(false, false);
                }
            } else if (state == STATE_PRIVACY) {
                if (privacySel > 0) {
                    privacySel--;
                    if (privacySel == 0) {
                        overlay.setSelection(false, true);
                    } else {
                        overlay.setSelection(false, false);
                    }
                }
            } else {
                overlay.setSelection(false, true);
            }
            // Key Down Pressed
        } else if (keyCode == -1) {
            // -1 moves the selection back and wraps 0 to itemCount, the overlay slot, which is
            // then selected with setSelection(true, false).
            if (state == 0) {
                if (selectedIndex == 0) {
                    selectedIndex = itemCount;
                } else {
                    selectedIndex--;
                }
                if (selectedIndex == itemCount) {
                    overlay.setSelection(true, false);
                } else {
                    overlay.setSelection(false, false);
                }
            } else if (state == STATE_PRIVACY) {
                // privacySel never goes above 2, and reaching 2 passes focus to the overlay.
                if (privacySel < 2) {
                    privacySel++;
                    if (privacySel == 2) {
                        overlay.setSelection(true, false);
                    } else {
                        overlay.setSelection(false, false);
                    }
                }
            } else {
                overlay.setSelection(true, false);
            }
        // -5 selection key
        } else if (keyCode == -5) {
            // Items 1 to 3 first show the full-screen overlay, and nextState is the screen opened
            // when it ends.
            if (state == 0) {
                if (selectedIndex == 0) {
                    midlet.callGameCanvas();
                } else if (selectedIndex == 1) {
                    state = STATE_OVERLAY;
                    nextState = STATE_ABOUT;
                } else if (selectedIndex == 2) {
                    state = STATE_OVERLAY;
                    nextState = STATE_HELP;
                } else if (selectedIndex == 3) {
                    state = STATE_OVERLAY;
                    nextState = STATE_PRIVACY;
                } else if (selectedIndex == 4 && itemCount == 5) {
                    midlet.midpStop();
                }

            }
            // This is a separate check, not an else. A menu selection sets state to
            // STATE_OVERLAY, so this only acts on the privacy screen itself.
            if (state == STATE_PRIVACY) {
                if (privacySel == 1) {
                    MissionCorba.midlet.iOpenUrl(GameText.privacyPolicyUrl);
                }
            }
        } else if (keyCode == -7) {
            // changes the state and goes again to main menu, it acts like Back menu key
            if (state == STATE_ABOUT || state == STATE_HELP
                    || state == STATE_PRIVACY) {
                // Only the three submenus return to the menu; in STATE_OVERLAY the key is left for
                // the overlay alone.
                state = 0;
            }
        }
        // Every key, whether handled above or not, also reaches the overlay before the repaint.
        overlay.keyPressed(keyCode);
        repaint();
    }

    /** Pointer press event handler.
     * @param x
     * @param y
     */
    protected final void pointerPressed(int x, int y) {
        pointerTouched = true;
        // On any screen except the menu, a tap on the bottom-right back image acts as key -7 and
        // returns at once, so the overlay never sees that tap.
        if (state != 0) {
            if(!MissionCorba.isNokiaAsha501()){
            if (x > safeWidth - img_back.getWidth() && y > safeHeight - img_back.getHeight()) {
                keyPressed(-7);
                return;
            }
            }
        } else if (state == 0) {
            int localmenuStartY = menuStartY;
            // Hit-tests each button against the select image's rectangle, stacked as in
            // drawMenuText; a hit selects that item and fires key -5.
            for (int loop = 0; loop < itemCount; loop++) {
                if (x > menuStartX - img_select.getWidth() / 2 && x < menuStartX + img_select.getWidth() / 2 && y > localmenuStartY && y < localmenuStartY + img_select.getHeight()) {
                    selectedIndex = loop;
                    keyPressed(-5);
                }
                localmenuStartY += menuGap + img_select.getHeight();
            }
        }

        if (state == STATE_PRIVACY) {
            // Recomputes the credits layout from paint to find the privacy button; a tap opens the
            // URL without changing privacySel.
            if (x > safeWidth / 2 - img_privacyPolicy.getWidth() / 2 && x < safeWidth / 2 + img_privacyPolicy.getWidth() / 2 && y > safeHeight / 2 - menuFont.getHeight() * 2 + 4 * (menuFont.getHeight() + 5) && y < safeHeight / 2 - menuFont.getHeight() * 2 + 4 * (menuFont.getHeight() + 5) + img_privacyPolicy.getHeight()) {
                MissionCorba.midlet.iOpenUrl(GameText.privacyPolicyUrl);
            }
        }
        // Every tap that did not hit the back image also reaches the overlay.
        overlay.pointerPressed(x, y);
    }

    public final void onOverlayEvent(int i) { // forwards to the game while it runs, otherwise opens the pending screen
        // While the game screen is active, events go to GameCanvas.instance as keys; otherwise
        // state takes nextState when it is a submenu, and a nextState of 0 leaves state unchanged.
        if (MissionCorba.midlet.activeScreen == 2) {
            GameCanvas.instance.handleKey(i);
            return;
        } else if (nextState == STATE_ABOUT) {
            state = STATE_ABOUT;
        } else if (nextState == STATE_HELP) {
            state = STATE_HELP;
        } else if (nextState == STATE_PRIVACY) {
            state = STATE_PRIVACY;
        }
        repaint();
    }

    public final void onOverlayRefresh() {
        repaint();
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == cmdBack) {
            // On any other screen, including the overlay, BACK goes through key -7; on the menu it
            // stops the MIDlet.
            if (state != 0) {
                keyPressed(-7);
            } else {
                MissionCorba.midlet.midpStop();
            }
        }
    }
}
