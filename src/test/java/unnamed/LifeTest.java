/*
 * Sets playerHealth to zero three times during level 1 and follows the lives count. Each of the
 * first two losses passes through state 4 and returns to state 0 with health 100. The third loss
 * ends in state 3, with lives set back to 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.dortavex.MissionCorba.MainMenuCanvas;
import com.dortavex.MissionCorba.Phone;

import org.junit.Test;

public class LifeTest {

    private static void loseAllHealth() throws Exception {
        // The change runs through Phone.onUi so it lands on the UI thread.
        Phone.onUi(() -> GameCanvas.playerHealth = 0);
    }

    @Test
    public void aLifeIsLostAtNoHealthAndTheLastOneEndsTheGame() throws Exception {
        Game.start();
        Game.play(Game.map(), 1);

        loseAllHealth();
        Game.waitForState(4, 2000);
        assertEquals(2, Game.intField("lives"));
        Game.waitForState(0, 5000);
        assertEquals(100, GameCanvas.playerHealth);

        loseAllHealth();
        Game.waitForState(4, 2000);
        Game.waitForState(0, 5000);
        assertEquals(1, Game.intField("lives"));

        loseAllHealth();
        Game.waitForState(3, 2000);
        assertEquals("lives are refilled for the next game", 3, Game.intField("lives"));
        // The right soft key then leaves for the main menu.
        Phone.press(-7);
        Phone.waitFor("main menu", 3000, () -> Phone.current() instanceof MainMenuCanvas);
    }
}
