/*
 * With an ad server that approves only 4242, the launch stores an empty CheckADD value and starts
 * no promo handler. A tap on the waiting title screen then opens the main menu and records that
 * the pointer was used.
 */
package com.dortavex.MissionCorba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FirstLaunchTest {

    @Test
    public void anAnswerOtherThanYesStoresNothingAndATapOpensTheMainMenu() throws Exception {
        Phone.startAdsServer("4242");
        Phone.start();

        assertEquals("", RecordStorage.readValue("CheckADD"));
        assertNull(Phone.field(MissionCorba.midlet, "promoHandler"));
        // A count above 5 is the same readiness test that Phone.toMainMenu uses.
        Phone.waitFor("title screen ready", 15000, () -> (Integer) Phone.field(Phone.current(), "count") > 5);
        assertTrue(((StartCanvas) Phone.current()).waitForKey);

        Phone.tap(88, 110);
        Phone.waitFor("main menu", 5000, () -> Phone.current() instanceof MainMenuCanvas);
        assertTrue(MainMenuCanvas.pointerTouched);
    }
}
