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

        Phone.press(-1);
        Phone.press(-1);
        assertEquals(4, Phone.field(menu, "selectedIndex"));
        assertFalse(Phone.destroyed);
        Phone.press(-5);
        assertTrue(Phone.destroyed);
        assertNull(Phone.field(MissionCorba.midlet, "promoHandler"));
    }
}
