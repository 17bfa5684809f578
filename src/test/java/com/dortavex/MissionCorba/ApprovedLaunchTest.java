/*
 * Runs a first launch against an ad server that approves id 1001 and expects Yes to be stored and
 * a promo handler to be started. A second MissionCorba, built after the server is stopped, must
 * still get its handler from the stored approval.
 */
package com.dortavex.MissionCorba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class ApprovedLaunchTest {

    @Test
    public void aYesIsStoredAndTheNextLaunchDoesNotAskAgain() throws Exception {
        Process server = Phone.startAdsServer("1001");
        Phone.start();

        assertEquals("Yes", RecordStorage.readValue("CheckADD"));
        assertNotNull("started through the promo handler", Phone.field(MissionCorba.midlet, "promoHandler"));
        Phone.waitFor("the title screen that waits for a key", 3000,
                () -> Phone.current() instanceof StartCanvas && ((StartCanvas) Phone.current()).waitForKey);
        Phone.toMainMenu();

        // The server is stopped and its process reaped first, so nothing but the stored Yes can
        // start the second instance's handler.
        server.destroy();
        server.waitFor();
        MissionCorba next = new MissionCorba();
        assertNotNull("the stored approval starts it without the server",
                Phone.field(next, "promoHandler"));
    }
}
