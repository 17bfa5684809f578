package unnamed;

import com.dortavex.MissionCorba.MainMenuCanvas;
import com.dortavex.MissionCorba.Phone;

/**
 * Test helper: brings the game canvas up through the main menu, as a player does, and reads
 * what it keeps to itself.
 */
final class Game {

    /**
     * The lane-0 map code that brings on the boss.
     */
    static final int BOSS = 12;

    private Game() {
    }

    /** Starts the MIDlet with no ad server, waits out the title and picks Play. */
    static GameCanvas start() throws Exception {
        Phone.proxyToNothing();
        Phone.start();
        Phone.toMainMenu();
        return openGrid();
    }

    /** From the main menu, picks Play and waits for the level grid. */
    static GameCanvas openGrid() throws Exception {
        MainMenuCanvas menu = (MainMenuCanvas) Phone.current();
        // Presses up until Play, index 0, is selected.
        while (!Integer.valueOf(0).equals(Phone.field(menu, "selectedIndex"))) {
            Phone.press(-1);
        }
        Phone.press(-5);
        Phone.waitFor("level grid", 5000, () -> Phone.current() instanceof GameCanvas && Phone.current().isShown());
        return GameCanvas.instance;
    }

    static int state() throws Exception {
        return (Integer) Phone.field(GameCanvas.instance, "state");
    }

    static int intField(String name) throws Exception {
        return (Integer) Phone.field(GameCanvas.instance, name);
    }

    /** One of the game canvas's sprite pools. */
    static Object[] pool(String name) throws Exception {
        return (Object[]) Phone.field(GameCanvas.instance, name);
    }

    /** Whether the pool holds any sprite. */
    static boolean any(String pool) throws Exception {
        for (Object sprite : pool(pool)) {
            if (sprite != null) {
                return true;
            }
        }
        return false;
    }

    static void waitForState(int state, long millis) throws Exception {
        Phone.waitFor("state " + state, millis, () -> state() == state);
    }

    /** A map of the game's six lanes and 200 columns with the given codes in lane 0. */
    static int[][] map(int... columnAndCode) {
        // Codes come in column and code pairs. Columns must be under 200, and an odd count fails
        // on the missing code.
        int[][] map = new int[6][200];
        for (int i = 0; i < columnAndCode.length; i += 2) {
            map[0][columnAndCode[i]] = columnAndCode[i + 1];
        }
        return map;
    }

    /** Leaves play, or a briefing, with the right soft key and waits for the main menu. */
    static void leave() throws Exception {
        // A briefing needs two right soft presses: the first starts play and the second leaves it.
        if (state() == 7) {
            Phone.press(-7);
        }
        Phone.press(-7);
        Phone.waitFor("main menu", 5000, () -> Phone.current() instanceof MainMenuCanvas && Phone.current().isShown());
    }

    /** From play or the main menu, goes back to the level grid and plays the map. */
    static void replay(int[][] map, int level) throws Exception {
        // State 8 is the level grid already, where play can start directly.
        if (Phone.current() instanceof GameCanvas && state() != 8) {
            leave();
        }
        if (Phone.current() instanceof MainMenuCanvas) {
            openGrid();
        }
        play(map, level);
    }

    /** Starts the map as the given level, as the level grid does, and skips its briefing. */
    static void play(int[][] map, int level) throws Exception {
        Phone.onUi(() -> {
            GameCanvas.instance.startLevel(map, level);
            // Repaint makes the briefing show, which the wait below depends on.
            GameCanvas.instance.repaint();
        });
        // overlayVisible is set while the briefing is up.
        Phone.waitFor("briefing", 2000, () -> GameCanvas.instance.overlayVisible);
        Phone.press(-7);
        waitForState(0, 2000);
    }
}
