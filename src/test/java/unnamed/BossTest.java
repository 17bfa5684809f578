/*
 * Plays maps with a boss in lane 0 and checks the damage from bullets and missiles, what touching
 * the boss does, the win screen after level 10, and that leaving mid-fight does not carry the boss
 * into the next game. All tests share the one game canvas from openTheLevelGrid, and each one
 * reaches its fight through Game.replay.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortavex.MissionCorba.Phone;
import com.dortavex.MissionCorba.RecordStorage;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

public class BossTest {

    private static GameCanvas game;

    @BeforeClass
    public static void openTheLevelGrid() throws Exception {
        game = Game.start();
    }

    private static int bossHealth() throws Exception {
        return Game.intField("bossHealth");
    }

    /**
     * Puts Game.BOSS (12) at column 1 of lane 0 and plays it as the given level; once the boss
     * exists, spawning must be off.
     */
    private static void fightTheBossOf(int level) throws Exception {
        Game.replay(Game.map(1, Game.BOSS), level);
        Phone.waitFor("the boss", 3000, () -> Phone.field(game, "boss") != null);
        assertTrue("the boss stops the scrolling", !game.spawnEnabled);
    }

    /**
     * Fires missiles from where the player starts, one in the air at a time, until the condition
     * holds. (The host's pixel collisions throw while an animated boss shows its second frame, so
     * a missile that meets it then flies on.)
     */
    private static void fireMissilesUntil(String what, Phone.Condition condition) throws Exception {
        // Polls every 20 ms against a 30 s deadline and fires key 50 only while in state 0 with
        // the missile pool empty.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: " + what);
            }
            if (Game.state() == 0 && !Game.any("missiles")) {
                Phone.press(50);
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void bulletsTakeOneMissilesFiveAndTheClearedLevelOpensTheNextOnItsBriefing() throws Exception {
        fightTheBossOf(1);
        // Steering before firing brings the player level with the boss so the bullet can hit.
        Phone.hold(-3, 600);
        Phone.hold(-2, 600);
        Phone.press(-5);
        Phone.waitFor("a bullet hit", 3000, () -> bossHealth() < 100);
        // One bullet takes health from 100 to 99, and one missile from 99 to 94, so a missile
        // deals 5.
        assertEquals(99, bossHealth());
        Phone.press(50);
        Phone.waitFor("a missile hit", 3000, () -> bossHealth() < 99);
        assertEquals(94, bossHealth());

        fireMissilesUntil("the boss destroyed", () -> Phone.field(game, "boss") == null);
        Phone.waitFor("the next level", 8000, () -> Game.intField("levelNumber") == 2);
        // The pause lets the level change settle, so the check sees the briefing's state 7 and not
        // a passing state.
        Thread.sleep(300);
        assertEquals("the next level opens on its briefing", 7, Game.state());
        // Clearing level 1 stores the reached level under levelun as the string 2.
        assertEquals("2", RecordStorage.readValue("levelun"));
    }

    @Test
    public void touchingTheBossClearsTheLevel() throws Exception {
        fightTheBossOf(1);
        Phone.keyDown(-2);
        // State 4 follows the touch. On level 1 it counts as cleared and leads to level 2's
        // briefing; on level 3 it costs one life and levelCleared stays false.
        Phone.waitFor("the level cleared", 3000, () -> Game.state() == 4);
        Phone.keyUp(-2);
        assertTrue((Boolean) Phone.field(game, "levelCleared"));
        Phone.waitFor("the next level's briefing", 8000,
                () -> Game.intField("levelNumber") == 2 && Game.state() == 7);
    }

    @Test
    public void touchingTheBossOfLevelThreeCostsALife() throws Exception {
        fightTheBossOf(3);
        int lives = Game.intField("lives");
        Phone.keyDown(-2);
        Phone.waitFor("the boss touched", 3000, () -> Game.state() == 4);
        Phone.keyUp(-2);
        assertFalse((Boolean) Phone.field(game, "levelCleared"));
        assertEquals(lives - 1, Game.intField("lives"));
        Game.leave();
    }

    @Test
    public void destroyingTheLastBossShowsTheWinScreenAndMainMenuLeavesIt() throws Exception {
        fightTheBossOf(10);
        // Health is written on the event thread so it does not race the game loop; 100 − 19 × 5 =
        // 5, so one more missile ends the fight.
        Field health = GameCanvas.class.getDeclaredField("bossHealth");
        health.setAccessible(true);
        Phone.onUi(() -> {
            try {
                health.setInt(game, 5); // as after nineteen missile hits
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        fireMissilesUntil("the win screen", () -> Game.state() == 6);
        Thread.sleep(300);
        assertEquals(6, Game.state());
        // The win screen is state 6, and the level number stays at 10 instead of moving on.
        assertEquals(10, Game.intField("levelNumber"));
        Game.leave();
    }

    @Test
    public void leavingDuringTheBossFightLeavesNoBossForTheNextGame() throws Exception {
        fightTheBossOf(1);
        Game.leave();
        // From the grid, fire opens the briefing and the right soft key skips it, so the new game
        // must start in play with no boss and spawning back on.
        Game.openGrid();
        Phone.press(-5);
        Phone.press(-7);
        assertEquals(0, Game.state());
        assertNull(Phone.field(game, "boss"));
        assertTrue(game.spawnEnabled);
    }
}
