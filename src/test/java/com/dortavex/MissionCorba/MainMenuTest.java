/*
 * Walks the main menu with the up and down keys, checks that the selection wraps through the
 * overlay slot, and opens items by tapping at positions computed from the canvas's own layout
 * fields.
 */
package com.dortavex.MissionCorba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.GameCanvas;

public class MainMenuTest {

    private MainMenuCanvas menu;

    private Object selected() throws Exception {
        return Phone.field(menu, "selectedIndex");
    }

    @Test
    public void arrowsWalkTheItemsAndOverlaySlotAndPlayOpensTheLevelGrid() throws Exception {
        Phone.proxyToNothing();
        Phone.start();
        menu = Phone.toMainMenu();

        // Down from 0 visits 1 to 5; index 5 is the overlay slot, so the walk covers every
        // selectable index.
        for (int item = 1; item <= 5; item++) {
            Phone.press(-2);
            assertEquals(item, selected());
        }
        Phone.press(-2);
        assertEquals("down from the overlay slot wraps to the first item", 0, selected());
        Phone.press(-1);
        assertEquals("up from the first item goes to the overlay slot", 5, selected());
        Phone.press(-1);
        assertEquals(4, selected());

        // Row centres are menuStartY + row × (button height + menuGap) + height/2; for example,
        // with a height of 30 and a gap of 10, row 1 centres at menuStartY + 55.
        Image button = (Image) Phone.field(menu, "img_select");
        int step = button.getHeight() + (Integer) Phone.field(menu, "menuGap");
        int top = (Integer) Phone.field(menu, "menuStartY");
        Phone.tap(menu.getWidth() / 2, top + step + button.getHeight() / 2);
        assertEquals(1, selected());
        Phone.waitFor("the tapped item's screen", 3000, () -> Integer.valueOf(1).equals(Phone.field(menu, "state")));
        // The right soft key leaves item 1's screen, so the tap on row 0 reaches the menu again.
        Phone.press(-7);

        Phone.tap(menu.getWidth() / 2, top + button.getHeight() / 2);
        Phone.waitFor("game canvas", 3000, () -> Phone.current() instanceof GameCanvas);
        assertSame(GameCanvas.instance, Phone.current());
        // Row 0 is Play; state 8 on the game canvas is the level grid that Game.replay checks for.
        assertEquals(8, Phone.field(GameCanvas.instance, "state"));
    }
}
