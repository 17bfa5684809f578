/*
 * Acts as the app's entry point: the constructor copies descriptor properties into AppInfo, then
 * picks a start-up path from an ad flag kept in RecordStorage. A stored "Yes" builds the menu and
 * game canvases and starts the promo handler at once. Otherwise a title screen is shown and
 * AdsChecker asks the server; approval is stored and takes the same path, and anything else builds
 * the canvases and leaves the title screen waiting for a key. Other screens call back here to
 * switch displays, open links and exit.
 */
package com.dortavex.MissionCorba;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import smapps.AppListener;
import smapps.PromoHandler;

import unnamed.AppInfo;
import unnamed.GameCanvas;

public class MissionCorba extends MIDlet implements AppListener {

    public static Display display;
    public MainMenuCanvas mainCanvas;
    public static MissionCorba midlet;
    private String moreAppUrl = "http://games.example/moreApp/smfa.html";
    /**
     * The ad flag value that means approved; every comparison with it ignores case.
     */
    public static String pasString = "Yes";
    public int activeScreen;
    /**
     * Record store key under which the ad approval is kept; adCheckValue mirrors what is stored
     * there.
     */
    private String adCheckKey = "CheckADD";
    public static String adCheckValue = "";
    /**
     * Set only when the server approved during this start.
     */
    private boolean serverApproved = false;

    private PromoHandler promoHandler;
    private GameCanvas gameCanvas;

    public MissionCorba() {
        display = Display.getDisplay(this);
        // getAppProperty returns null for an absent key, so only the final parseInt can throw
        // here, and a failure leaves smidValue unchanged.
        try {
            AppInfo.version = "Version " + getAppProperty("MIDlet-Version");
            AppInfo.vendor = getAppProperty("MIDlet-Vendor");
            AppInfo.name = getAppProperty("MIDlet-Name");
            AppInfo.smid = getAppProperty("SMID");
            AppInfo.stats = getAppProperty("STATS");
            AppInfo.iof = getAppProperty("IOF");
            getAppProperty("ZID");
            getAppProperty("IA-X-appID");
            getAppProperty("WWWD");
            AppInfo.smidValue = Integer.parseInt(AppInfo.smid);
        } catch (Exception e) {
        }

        midlet = this;

        String adsFlag = "";
        try {
            // -----for defoult view of Ads--------
            if (AppInfo.iof.equalsIgnoreCase("No")) {
                adCheckValue = pasString;
                RecordStorage.saveValue(adCheckKey, pasString);
            }
            adCheckValue = RecordStorage.readValue(adCheckKey);
            // An approval stored on an earlier run skips the title screen and the network check.
            if (adCheckValue.equalsIgnoreCase(pasString)) {
                mainCanvas = new MainMenuCanvas(this);
                createGameCanvas();
                startPromoHandler();
                return;
            }
            // ----------- show Title screen to the user--------------
            StartCanvas startCanvas = new StartCanvas(this, false);
            // The title screen is shown before the blocking network call, so the user sees
            // something while the constructor waits.
            display.setCurrent(startCanvas);

            //------start internet connection and feach ads flag-------
            try {
                adsFlag = AdsChecker.getInstance().fetchAdsFlag();
            } catch (Exception e) {
            }
            // A missing header comes back as null; turning it into an empty string keeps the
            // comparison below from failing.
            if (adsFlag == null) {
                adsFlag = "";
            }
            if (adsFlag.equalsIgnoreCase(pasString)) {
                serverApproved = true;
                adCheckValue = pasString;
                RecordStorage.saveValue(adCheckKey, pasString);
                mainCanvas = new MainMenuCanvas(this);
                createGameCanvas();
                startPromoHandler();
                return;
            }
            // Without approval the canvases are still built, but the promo handler is not started.
            mainCanvas = new MainMenuCanvas(this);
            createGameCanvas();
            startCanvas.waitForKey = true;
        } catch (Exception e) {
        }

    }

    public void startApp() {

    }

    /**
     * True only when the microedition.platform property contains both substrings checked below; a
     * null property gives false.
     */
    public static boolean isNokiaAsha501() {
        boolean isAsh = false;
        String model = System.getProperty("microedition.platform");
        System.out.println("model:" + model);
        if ((model != null && model.indexOf("50") != -1 && model.indexOf("Asha") != -1)) {
            isAsh = true;
        }
        return isAsh;
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    private void createGameCanvas() {
        gameCanvas = new GameCanvas();
    }

    public void iOpenUrl(String url) {
        System.out.println("iOpenUrl " + url);
        // An empty or non-http link falls back to moreAppUrl; a failing platformRequest is
        // ignored.
        if (url.length() == 0 || !url.startsWith("http")) {
            url = moreAppUrl;
        }
        try {
            System.out.println("iOpenUrl " + url);
            platformRequest(url);
        } catch (Exception e) {
        }
    }

    public void callMainCanvas() {
        display.setCurrent(mainCanvas);
    }

    public void callGameCanvas() {
        gameCanvas.showMenu();
        display.setCurrent(gameCanvas);
    }

    public void midpStop() {
        // Without approval the app exits at once; only approved runs create a PromoHandler and
        // call its stop.
        if (!adCheckValue.equalsIgnoreCase(pasString)) {
            destroyApp(true);
            return;
        }
        promoHandler = new PromoHandler(this, AppInfo.smidValue, AppInfo.stats, this);
        promoHandler.stop();
    }

    private void startPromoHandler() {
        promoHandler = new PromoHandler(this, AppInfo.smidValue, AppInfo.stats, this);
        promoHandler.start();
    }

    public void startMainApp() {
        if (adCheckValue.equalsIgnoreCase(pasString) && !serverApproved) {
            StartCanvas startCanvas = new StartCanvas(this, true);
            display.setCurrent(startCanvas);
        } else {
            StartCanvas startCanvas = new StartCanvas(this, true);
            display.setCurrent(startCanvas);
        }
    }

    public void ExisMainApp() {
        destroyApp(true);
    }
}
