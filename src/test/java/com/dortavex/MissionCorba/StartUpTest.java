/*
 * Checks that fire on the title screen does nothing during its wait and that the menu opens once
 * the screen waits for a key.
 */
package com.dortavex.MissionCorba;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartUpTest {

    @Test
    public void titleScreenWaitsThenAKeyOpensTheMainMenu() throws Exception {
        Phone.proxyToNothing();
        Phone.start();
        Phone.waitFor("the title screen", 3000, () -> Phone.current() instanceof StartCanvas);

        Phone.press(-5);
        assertTrue("a key during the title's wait is ignored", Phone.current() instanceof StartCanvas);

        Phone.toMainMenu();
    }
}
