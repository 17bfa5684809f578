/*
 * Drives the level grid with arrow presses, fire and a tap, and reads the grid's fields by
 * reflection through Phone.field. A locked level keeps the grid in state 8, while an unlocked one
 * sets levelNumber and levelMap and opens briefing state 7.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dortavex.MissionCorba.LevelLoader;
import com.dortavex.MissionCorba.LevelSelector;
import com.dortavex.MissionCorba.Phone;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LevelGridTest {

    /**
     * Reads the grid's selectedIndex, which is zero-based: index 2 is level 3.
     */
    private static Object selected(GameCanvas game) throws Exception {
        return Phone.field(Phone.field(game, "levelMenu"), "selectedIndex");
    }

    @Test
    public void arrowsSelectLockedLevelsStartNothingAndUnlockedOnesOpenTheirBriefing() throws Exception {
        GameCanvas game = Game.start();
        assertEquals("a first run unlocks level 1 alone", 1, Phone.field(Phone.field(game, "levelMenu"), "unlockedCount"));

        Phone.press(-4);
        assertEquals(1, selected(game));
        Phone.press(-2);
        assertEquals(3, selected(game));
        Phone.press(-5);
        assertEquals("a locked level starts nothing", 8, Game.state());
        Phone.press(-1);
        assertEquals(1, selected(game));
        Phone.press(-3);
        assertEquals(0, selected(game));
        Phone.press(-3);
        assertEquals("left from the first level wraps to the last", 9, selected(game));
        // With indexes 0 to 9, left from 0 gives 9, and right from 9 gives 0 again.
        Phone.press(-4);
        assertEquals(0, selected(game));

        // Unlocks up to level 3; the selection is back at 0, so two presses right reach index 2,
        // and fire opens level 3.
        LevelSelector.saveLevelProgress(3);
        Phone.press(-4);
        Phone.press(-4);
        Phone.press(-5);
        assertEquals(7, Game.state());
        assertEquals(3, Phone.field(game, "levelNumber"));
        assertArrayEquals(new LevelLoader().loadLevel("/res/level/level_3.txt", 200, 6),
                (int[][]) Phone.field(game, "levelMap"));

        // The portrait grid has four icons in its first row, then rows of three from the second
        // cell; a tap on level 5 starts level 5.
        Game.leave();
        Game.openGrid();
        LevelSelector.saveLevelProgress(5);
        Object grid = Phone.field(game, "levelMenu");
        // Waiting until unlockedCount reaches 5 keeps the tap from landing while level 5 is still
        // counted as locked.
        Phone.waitFor("level 5 unlocked", 2000, () -> Integer.valueOf(5).equals(Phone.field(grid, "unlockedCount")));
        int cell = (Integer) Phone.field(grid, "cellSize");
        int icon = ((Image) Phone.field(grid, "unlockedIcon")).getHeight();
        int top = (Integer) Phone.field(grid, "startY");
        // The tap aims at the middle of an icon at x offset 2*cell, in the row that starts one
        // icon height plus 20 pixels below startY.
        Phone.tap(2 * cell + icon / 2, top + icon + 20 + icon / 2);
        assertEquals(7, Game.state());
        assertEquals(5, Phone.field(game, "levelNumber"));
    }
}
