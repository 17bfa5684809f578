/*
 * Checks that the level briefing types out the level's mission, that the right soft key or a tap
 * on skip starts play, and that Tank.wrapText breaks a line at a marker.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortavex.MissionCorba.GameText;
import com.dortavex.MissionCorba.Phone;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class BriefingTest {

    @Test
    public void theMissionIsTypedOutAndSkipOrTheRightSoftKeyStartsPlay() throws Exception {
        GameCanvas game = Game.start();
        // Fire on the level grid opens the first level's briefing, state 7.
        Phone.press(-5);
        assertEquals(7, Game.state());

        StringBuffer typed = (StringBuffer) Phone.field(game, "typedText");
        // The buffer fills over time, so the test waits for 12 characters and compares them with
        // the start of mission 0; state 7 holds while typing.
        Phone.waitFor("typing", 5000, () -> typed.length() >= 12);
        assertTrue(typed + " types the level's mission",
                GameText.missionDescriptions[0].startsWith(typed.toString().substring(0, 12)));
        assertEquals(7, Game.state());
        Phone.press(-7);
        assertEquals(0, Game.state());

        // startLevel on the event thread opens a fresh briefing, so the skip tap is tested on its
        // own.
        Phone.onUi(() -> game.startLevel(Game.map(), 2));
        assertEquals(7, Game.state());
        Phone.tap(game.getWidth() - 2, game.getHeight() - 2);
        assertEquals("a tap on skip starts play", 0, Game.state());

        // The width of 1000 is wide enough that only the marker, not the text's width, causes the
        // break.
        assertArrayEquals("a marker moves the next word to a new line and keeps the rest",
                new String[] {"Go", "b c"}, Tank.wrapText("Go #b c", Font.getDefaultFont(), 1000));
    }
}
