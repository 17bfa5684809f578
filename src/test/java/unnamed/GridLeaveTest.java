/*
 * Checks that leaving the game from the level grid requests no exit, and that the grid, briefing,
 * pause and resume steps that follow still work on the same canvas.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dortavex.MissionCorba.Phone;

import org.junit.Test;

public class GridLeaveTest {

    @Test
    public void theRightSoftKeyOnTheGridBeforeAnyLevelReturnsToTheMenuAndPlayStillResumes() throws Exception {
        GameCanvas game = Game.start();
        Game.leave();
        assertEquals(0, Game.intField("exitRequested"));

        Game.openGrid();
        Phone.press(-5);
        assertEquals(7, Game.state());
        Phone.press(-7);
        assertEquals(0, Game.state());
        Phone.press(-6);
        assertEquals(4, Game.state());
        Phone.press(-5);
        Game.waitForState(0, 2000);
        // The pause before the second read shows that state 0 holds and is not just passed
        // through.
        Thread.sleep(300);
        assertEquals(0, Game.state());
        assertSame(game, Phone.current());
    }
}
