/*
 * Checks which menu slot exits, with no approval and no ad server. On an Asha 501 menu, index 4 is
 * the overlay slot and must not exit. On the normal menu, index 4 exits and no promo handler was
 * ever started.
 */
package com.dortavex.MissionCorba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitWithoutApprovalDestroysTheMidlet() throws Exception {
        Phone.proxyToNothing();
        Phone.start();
        MainMenuCanvas menu = Phone.toMainMenu();

        // On Asha 501 the menu has four items, and the slot after them is the overlay's.
        String platform = System.getProperty("microedition.platform");
        // The platform property is set before the extra canvas is built and put back at 147, so
        // the menu the MIDlet already made is not affected.
        System.setProperty("microedition.platform", "Nokia Asha 501");
        MainMenuCanvas asha = new MainMenuCanvas(MissionCorba.midlet);
        Phone.onUi(() -> MissionCorba.display.setCurrent(asha));
        Phone.waitFor("the four-item menu", 3000, () -> asha.isShown());
        // One press of up from index 0 wraps to 4, the slot after the four items.
        Phone.press(-1);
        assertEquals(4, Phone.field(asha, "selectedIndex"));
        Phone.press(-5);
        assertFalse("the overlay slot does not exit", Phone.destroyed);
        System.setProperty("microedition.platform", platform);
        Phone.onUi(() -> MissionCorba.display.setCurrent(menu));
        Phone.waitFor("the main menu", 3000, () -> menu.isShown());

        // On the normal menu, two presses of up are needed to reach index 4 (0 to 5, then 5 to 4).
        Phone.press(-1);
        Phone.press(-1);
        assertEquals(4, Phone.field(menu, "selectedIndex"));
        assertFalse(Phone.destroyed);
        Phone.press(-5);
        assertTrue(Phone.destroyed);
        assertNull(Phone.field(MissionCorba.midlet, "promoHandler"));
    }
}
