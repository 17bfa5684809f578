/*
 * Plays level 1 and leaves, then checks that the grid reopens in state 8 and that a tap two pixels
 * inside the canvas's bottom-right corner, where the back image sits, brings back the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.dortavex.MissionCorba.MainMenuCanvas;
import com.dortavex.MissionCorba.Phone;

import org.junit.Test;

public class LeaveTest {

    @Test
    public void theRightSoftKeyOrBackImageReturnsToTheMenuAndPlayReopensTheGrid() throws Exception {
        GameCanvas game = Game.start();
        Game.play(Game.map(), 1);
        Game.leave();

        Game.openGrid();
        assertEquals(8, Game.state());
        Game.play(Game.map(), 1);
        Phone.tap(game.getWidth() - 2, game.getHeight() - 2);
        Phone.waitFor("main menu", 5000, () -> Phone.current() instanceof MainMenuCanvas);
    }
}
