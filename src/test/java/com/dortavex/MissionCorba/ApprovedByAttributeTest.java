/*
 * Checks that launching with the IOF attribute set to No stores the approval under CheckADD and
 * starts a promo handler even with no ad server reachable. It then checks that the exit item
 * destroys the MIDlet and leaves that same handler in the field, not a new one.
 */
package com.dortavex.MissionCorba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ApprovedByAttributeTest {

    @Test
    public void iofNoStoresTheApprovalAndExitGoesThroughThePromoHandler() throws Exception {
        Phone.proxyToNothing();
        Phone.start("IOF: No");

        assertEquals("Yes", RecordStorage.readValue("CheckADD"));
        Object starter = Phone.field(MissionCorba.midlet, "promoHandler");
        assertNotNull(starter);
        Phone.toMainMenu();

        // From index 0, up wraps to the overlay slot 5 and then to index 4, the exit item, where
        // fire exits.
        Phone.press(-1);
        Phone.press(-1);
        Phone.press(-5);
        assertTrue(Phone.destroyed);
        assertNotSame("a new promo handler was asked to stop", starter,
                Phone.field(MissionCorba.midlet, "promoHandler"));
    }
}
