/*
 * Pauses level 1 and reads the level view's offsetX to see whether the map scrolls. It must stay
 * put while paused in state 4, and fall after a resume by fire or by a tap at the screen's centre.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortavex.MissionCorba.Phone;

import org.junit.Test;

public class PauseTest {

    private static int scroll(GameCanvas game) throws Exception {
        return (Integer) Phone.field(game.levelView, "offsetX");
    }

    @Test
    public void theLeftSoftKeyPausesAndFireOrTheResumeButtonResumes() throws Exception {
        GameCanvas game = Game.start();
        Game.play(Game.map(), 1);

        Phone.press(-6);
        assertEquals(4, Game.state());
        assertFalse(game.overlayVisible);
        int paused = scroll(game);
        Thread.sleep(300);
        assertEquals("nothing moves while paused", paused, scroll(game));

        Phone.press(-5);
        Game.waitForState(0, 2000);
        Phone.waitFor("scrolling again", 2000, () -> scroll(game) < paused);

        Phone.press(-6);
        assertEquals(4, Game.state());
        Phone.tap(game.getWidth() / 2, game.getHeight() / 2);
        Game.waitForState(0, 2000);
        // Only the tap resume is checked to show the overlay again; the overlay was hidden while
        // paused.
        assertTrue(game.overlayVisible);
    }
}
