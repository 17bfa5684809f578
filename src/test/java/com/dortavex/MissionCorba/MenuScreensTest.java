/*
 * Opens the About, Tutorial and Credits screens from one shared main menu and compares the strings
 * they paint with the game's texts. It also checks when the privacy button sends a platform
 * request. Each test ends back on state 0, so the tests can run in either order.
 */
package com.dortavex.MissionCorba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Credits;

public class MenuScreensTest {

    private static MainMenuCanvas menu;

    @BeforeClass
    public static void startOnTheMainMenu() throws Exception {
        Phone.proxyToNothing();
        Phone.start();
        menu = Phone.toMainMenu();
    }

    /** Picks the item with fire, waits for the overlay to pass, and answers what the screen shows. */
    private static List<String> open(int item, int screenState) throws Exception {
        while (!Integer.valueOf(item).equals(Phone.field(menu, "selectedIndex"))) {
            Phone.press(-2);
        }
        Phone.press(-5);
        Phone.waitFor("screen " + screenState, 3000,
                () -> Integer.valueOf(screenState).equals(Phone.field(menu, "state")));
        Phone.RecordingGraphics screen = new Phone.RecordingGraphics();
        Phone.onUi(() -> menu.paint(screen));
        return screen.strings;
    }

    /**
     * Joins the painted lines and collapses runs of spaces, so "a  b " and "a b" compare equal;
     * line breaks from wrapping then do not matter.
     */
    private static String words(List<String> lines) {
        return String.join(" ", lines).trim().replaceAll(" +", " ");
    }

    @Test
    public void aboutTutorialAndCreditsOpenThroughTheOverlayAndBackReturns() throws Exception {
        assertEquals(GameText.aboutText, words(open(1, 1)));
        Phone.press(-7);
        assertEquals(0, Phone.field(menu, "state"));

        assertEquals(GameText.tutorialText.trim(), words(open(2, 2)));
        // The corner pixel falls inside the back image, which sits at the bottom right.
        Phone.tap(menu.getWidth() - 2, menu.getHeight() - 2);
        assertEquals("a tap on the back image returns", 0, Phone.field(menu, "state"));

        // Credits are compared line for line, in painted order, not as joined words.
        assertEquals(Arrays.asList(Credits.title, Credits.subtitle, "Developed By", Credits.developer),
                open(3, 3));
        assertEquals("MissionCorba", Credits.title);
        assertEquals("Dortavex", Credits.developer);
        Phone.press(-7);
        assertEquals(0, Phone.field(menu, "state"));
    }

    @Test
    public void thePolicyButtonOpensThePolicyPageOnlyWhenSelectedOrTapped() throws Exception {
        open(3, 3);
        Phone.press(-5);
        assertTrue("fire with the button not selected opens nothing", Phone.platformRequests.isEmpty());

        // Up moves the selection onto the policy button, and only then does fire request the
        // privacy URL.
        Phone.press(-1);
        Phone.press(-5);
        assertEquals(Arrays.asList(GameText.privacyPolicyUrl), Phone.platformRequests);

        int fontHeight = ((Font) Phone.field(menu, "menuFont")).getHeight();
        // The y is two font heights above centre plus four rows of font height plus 5; with a font
        // height of 12 that is centre − 24 + 68 + 2, or centre + 46.
        Phone.tap(menu.getWidth() / 2, menu.getHeight() / 2 - fontHeight * 2 + 4 * (fontHeight + 5) + 2);
        assertEquals(2, Phone.platformRequests.size());
        Phone.press(-7);
    }
}
