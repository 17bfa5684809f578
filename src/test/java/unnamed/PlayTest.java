/*
 * Plays short maps built by Game.map on one GameCanvas opened once for the class. Each test
 * restarts with Game.replay, and within a test the score carries across replays. Tests poll with
 * Phone.waitFor while the game runs, read pools and counters by reflection, and change game state
 * through Phone.onUi. Covered are shooting, spawning until the boss, tank slot reuse, movement,
 * damage, friendly fire, power-ups, the HUD and the touch pads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortavex.MissionCorba.MainMenuCanvas;
import com.dortavex.MissionCorba.Phone;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {

    /**
     * Shared by every test and set once in openTheLevelGrid.
     */
    private static GameCanvas game;

    @BeforeClass
    public static void openTheLevelGrid() throws Exception {
        game = Game.start();
    }

    private static int score() throws Exception {
        return Game.intField("score");
    }

    private static int tankHitsLeft() throws Exception {
        // Hits left on the tank in slot 0: a new tank starts at 5, and each bullet takes one off,
        // so two shots leave 3.
        return ((int[][]) Phone.field(game, "hitCounts"))[0][0];
    }

    @Test
    public void playersShotsDestroyAnEnemyForScore() throws Exception {
        Game.replay(Game.map(1, 1), 1);
        Phone.hold(-2, 400);
        Phone.waitFor("a tank", 3000, () -> Game.any("tanks"));
        Phone.press(-5);
        Phone.press(-5);
        Phone.waitFor("two hits on the tank", 3000, () -> tankHitsLeft() == 3);

        Game.replay(Game.map(1, 1), 1);
        Phone.hold(-2, 400);
        Phone.waitFor("a tank", 3000, () -> Game.any("tanks"));
        assertEquals("a new tank takes five hits again", 5, tankHitsLeft());
        for (int shot = 0; shot < 5; shot++) {
            Phone.press(-5);
        }
        assertTrue(Game.any("bullets"));
        // The score reaches 200 here because the first tank was only damaged; with 200 per kill,
        // the missile kill in the next section brings it to 400.
        Phone.waitFor("the tank destroyed by five bullets", 3000, () -> score() == 200);
        assertEquals("no contact", 100, GameCanvas.playerHealth);

        Game.replay(Game.map(1, 1), 1);
        Phone.waitFor("a tank", 3000, () -> Game.any("tanks"));
        // Key code 50 fires a missile, which destroys the tank alone, where bullets need five.
        Phone.press(50);
        assertTrue(Game.any("missiles"));
        Phone.waitFor("the tank destroyed by one missile", 3000, () -> score() == 400);
    }

    @Test
    public void theMapScrollsAndSpawnsEveryKindItsCodesNameUntilTheBossCell() throws Exception {
        // The loop polls every 10 ms for up to 15 seconds until a boss exists, and records each
        // pool it ever sees non-empty and whether a bonus appeared.
        Game.replay(Game.map(1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 10, Game.BOSS), 1);
        int startX = (Integer) Phone.field(game.levelView, "offsetX");
        String[] pools = {"tanks", "towers", "rollers", "posts", "jeeps", "flyers", "lorries"};
        Set<String> seen = new HashSet<>();
        boolean bonus = false;
        long end = System.currentTimeMillis() + 15000;
        while (Phone.field(game, "boss") == null && System.currentTimeMillis() < end) {
            for (String pool : pools) {
                if (Game.any(pool)) {
                    seen.add(pool);
                }
            }
            bonus |= Phone.field(game, "bonus") != null;
            Thread.sleep(10);
        }
        assertEquals(pools.length, seen.size());
        assertTrue(bonus);
        assertTrue((Integer) Phone.field(game.levelView, "offsetX") < startX);

        assertFalse("the boss cell stops spawning", game.spawnEnabled);
        // currentColumn standing still for a second shows that scrolling stopped along with
        // spawning.
        int column = Game.intField("currentColumn");
        Thread.sleep(1000);
        assertEquals(column, Game.intField("currentColumn"));
    }

    @Test
    public void tanksLeavingOnTheLeftMakeRoomForMoreThanThree() throws Exception {
        // Five tanks are placed. Distinct tank objects are collected in a set across polls, so a
        // tank seen twice counts once, and four entries mean four different tanks have been in the
        // pool.
        Game.replay(Game.map(1, 1, 4, 1, 7, 1, 10, 1, 13, 1), 1);
        Set<Object> tanks = new HashSet<>();
        long end = System.currentTimeMillis() + 12000;
        while (tanks.size() < 4 && System.currentTimeMillis() < end) {
            for (Object tank : Game.pool("tanks")) {
                if (tank != null) {
                    tanks.add(tank);
                }
            }
            Thread.sleep(10);
        }
        assertEquals(4, tanks.size());
    }

    @Test
    public void arrowsMoveThePlayerUntilReleased() throws Exception {
        Game.replay(Game.map(), 1);
        // Codes -4, -1 and -3 move right, up and left; the position is read after each 200 ms
        // hold, and after release x must not change.
        int x = GameCanvas.player.getX();
        int y = GameCanvas.player.getY();
        Phone.hold(-4, 200);
        assertTrue(GameCanvas.player.getX() > x);
        Phone.hold(-1, 200);
        assertTrue(GameCanvas.player.getY() < y);
        x = GameCanvas.player.getX();
        Thread.sleep(200);
        assertEquals("released keys stop the player", x, GameCanvas.player.getX());
        Phone.hold(-3, 200);
        assertTrue(GameCanvas.player.getX() < x);
    }

    @Test
    public void contactAndEnemyShotsCostHealth() throws Exception {
        Game.replay(Game.map(1, 1), 1);
        Phone.hold(-2, 400);
        // The 400 ms hold on -2 sets up the contact, which costs exactly 10 health (100 to 90),
        // removes the tank and adds no score.
        Phone.waitFor("contact with the tank", 4000, () -> GameCanvas.playerHealth == 90);
        assertFalse("contact removes the enemy", Game.any("tanks"));
        assertEquals(0, score());

        Game.replay(Game.map(1, 5), 1);
        Phone.hold(-2, 400);
        Phone.waitFor("a jeep", 3000, () -> Game.any("jeeps"));
        Phone.waitFor("the jeep gone", 4000, () -> !Game.any("jeeps"));
        // Health at most 90 once the jeep is gone shows it touched the player.
        assertTrue("contact with the jeep", GameCanvas.playerHealth <= 90);

        Game.replay(Game.map(1, 8), 1);
        Phone.waitFor("a lorry's shot", 4000, () -> GameCanvas.playerHealth < 100);
        // A lorry shot costs a multiple of 5 and never takes all 100 health here.
        assertEquals(0, GameCanvas.playerHealth % 5);
        assertTrue(GameCanvas.playerHealth > 0);
    }

    @Test
    public void aFriendlyUnitsShotRemovesTheEnemyUnitItMeets() throws Exception {
        Game.replay(Game.map(), 1);
        int y = game.getHeight() / 2 + game.getHeight() / 7;
        ArmyUnit friend = new ArmyUnit(game.getWidth(), game.getHeight(), -60, y, 1);
        int width = friend.getActiveSprite().getWidth();
        // Both units are drawn once per frame. The friend marches in from off screen and fires on
        // its 50th draw, from 90 + width; the enemy then stands 192 left of where it started,
        // showing its first frame.
        ArmyUnit enemy = new ArmyUnit(game.getWidth(), game.getHeight(), 282 + width / 2, y, 2);
        // Both units go in within one Phone.onUi call, so the draw counts in the comment above
        // start together.
        Phone.onUi(() -> {
            game.rollers[0] = friend;
            game.rollersMirror[0] = enemy;
        });
        Phone.waitFor("the enemy unit gone", 4000, () -> game.rollersMirror[0] == null);
        // An x above 0 shows the shot met the enemy while it was still on screen.
        assertTrue("hit on screen at " + enemy.getX(), enemy.getX() > 0);
    }

    @Test
    public void aPowerUpGivesALifeOrFullHealth() throws Exception {
        Game.replay(Game.map(1, 7), 1);
        // Health is set to 50 so that the two outcomes differ: an extra life leaves health at 50,
        // while full health gives 100 with lives still at 3.
        Phone.onUi(() -> GameCanvas.playerHealth = 50);
        Phone.waitFor("a power-up", 3000, () -> Phone.field(game, "bonus") != null);
        Phone.waitFor("the power-up taken", 5000, () -> Phone.field(game, "bonus") == null);
        int lives = Game.intField("lives");
        assertTrue(lives + " lives, health " + GameCanvas.playerHealth,
                lives == 4 && GameCanvas.playerHealth == 50 || lives == 3 && GameCanvas.playerHealth == 100);
    }

    @Test
    public void theHudShowsLevelHealthLivesAndScore() throws Exception {
        Game.replay(Game.map(), 2);
        // Health 60 should draw a bar 30 wide, half of the health, at x width/4 and y 2, 10 high;
        // the first three strings drawn are checked in order.
        Phone.onUi(() -> GameCanvas.playerHealth = 60);
        Phone.RecordingGraphics screen = new Phone.RecordingGraphics();
        Phone.onUi(() -> game.paint(screen));
        assertEquals("L2", screen.strings.get(0));
        assertEquals("L3", screen.strings.get(1));
        assertEquals("Score" + Game.intField("score"), screen.strings.get(2));
        assertTrue("a health bar of half the health", screen.rects.contains(game.getWidth() / 4 + ",2,30,10"));
    }

    @Test
    public void afterATouchTheTouchPadsShowAndSteer() throws Exception {
        // pointerTouched is a MainMenuCanvas static, so the test goes back to the menu, checks
        // that no touch is recorded yet, and taps there before replaying.
        if (!(Phone.current() instanceof MainMenuCanvas)) {
            Game.leave();
        }
        assertFalse(MainMenuCanvas.pointerTouched);
        Phone.tap(1, 1);
        Game.replay(Game.map(), 1);
        Image pad = (Image) Phone.field(game, "rightImage");
        Phone.RecordingGraphics screen = new Phone.RecordingGraphics();
        Phone.onUi(() -> game.paint(screen));
        assertTrue(screen.images.contains(pad));

        int x = GameCanvas.player.getX();
        // Holding a touch two pixels from the right edge at mid height for 200 ms steers right;
        // after touchUp the player stays still.
        Phone.touchDown(game.getWidth() - 2, game.getHeight() / 2);
        Thread.sleep(200);
        Phone.touchUp(game.getWidth() - 2, game.getHeight() / 2);
        assertTrue(GameCanvas.player.getX() > x);
        x = GameCanvas.player.getX();
        Thread.sleep(200);
        assertEquals(x, GameCanvas.player.getX());
    }
}
