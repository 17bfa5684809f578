/*
 * Runs the in-game side of a side-scrolling shooter on a MIDP Canvas. It covers a level briefing
 * typed out one character at a time, the play loop, pause and life-lost overlays, a full-screen
 * statusBar page, and the game-over, win and level-select screens. A Timer started in the
 * constructor schedules a RepaintTask every timerPeriod milliseconds, and paint dispatches on the
 * integer state field. In play, each paint call spawns, draws, tests collisions and scores.
 * Enemies live in small fixed arrays where a null slot means free: spawnEnemies fills them from
 * the level map one column at a time, and the update and check methods null them again. Keys, taps
 * and the back Command all funnel into keyPressed, while handleKey is the continue step out of
 * state 5 that advances the level, resumes play, ends the game or leaves to the main menu.
 */
package unnamed;

import com.dortavex.MissionCorba.FontInit;
import com.dortavex.MissionCorba.GameText;
import com.dortavex.MissionCorba.LevelLoader;
import com.dortavex.MissionCorba.LevelSelector;
import com.dortavex.MissionCorba.MainMenuCanvas;
import com.dortavex.MissionCorba.MissionCorba;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.AdListener;
import smapps.AdManager;

/**
 * Other classes reach the live game through static fields. The constructor stores itself in
 * instance, and screenWidth, player and playerHealth are static as well. The canvas listens for
 * its own back Command and is handed to the statusBar as its listener.
 */
public final class GameCanvas extends Canvas implements LevelData, CommandListener, AdListener {
    /**
     * Created only in the constructor, after every image has loaded. Timer.schedule with a period
     * runs the task at fixed delay, so a late run pushes the later ones back.
     */
    private Timer gameTimer;

    /**
     * Scrolling tile view of the current level, rebuilt by each startLevel call. It is null until
     * the first level starts, which is why the exit path in handleKey checks it. paint uses its
     * tile height as the number of frames between map columns.
     */
    public TileScroller levelView;

    /**
     * Tile size handed alike to LevelSelector, TileScroller and LevelLoader.loadLevel.
     */
    private int cellSize = 200;

    /**
     * Number of map rows. spawnEnemies reads rows 0 to laneCount - 1 of every column it reaches,
     * so each loaded map needs at least this many rows.
     */
    private int laneCount = 6;

    /**
     * Set in the constructor and passed to AdManager.getInstance together with this.
     */
    public static GameCanvas instance;

    private LevelLoader mapLoader;

    private Image levelImage; // mission completion banner

    private Image gameOverImage; // game-over screen

    private Image backImage; // back button/icon

    private Image mainMenuImage; // main-menu button image

    private Image opLifeDownImage; // life-lost overlay image

    private Image pausedImage; // pause button image

    private Image resumeImage; // resume button image

    private Image winImage; // game-won screen image

    private Image skipImage; // skip/next button image

    private Image leftImage; // touch control

    private Image rightArrowImage; // touch control

    private Image rightImage; // touch control

    private Image leftArrowImage; // touch control

    private Image missileIconImage; // touch button for missiles

    private Image bulletIconImage; // touch button for bullets

    private Image msgImage; // intro/briefing background

    /**
     * Cached once in the constructor, after full-screen mode is set. Every layout value, hit area
     * and spawn position is derived from these two sizes.
     */
    public static int screenWidth;

    private static int screenHeight;

    /**
     * Shared object from AdManager.getInstance that owns a top and a bottom band of the screen.
     * Its getTopHeight and getBottomHeight offsets place the HUD, briefing and player. It also
     * receives every key and pointer event, and its paintFullScreen result ends state 5.
     */
    public AdManager statusBar;

    /**
     * Screen state read by paint and by all input: 0 play, 3 game-over screen, 4 timed overlay
     * (pause, life lost or level cleared), 5 full-screen statusBar page followed by handleKey, 6
     * win screen, 7 briefing, 8 level select. It starts at 7, and no code in this class assigns 1
     * or 2.
     */
    private int state = 7;

    /**
     * 1-based. It indexes levelPaths and GameText.missionDescriptions as levelNumber - 1, picks
     * the boss-contact rules in checkPlayerHits, and adds boss escorts from level 4 and level 6
     * upward.
     */
    private int levelNumber = 1;

    /**
     * Lost one at a time when playerHealth reaches 0. At 0 or below, paint jumps to state 5 and
     * handleKey restores 3 on the way to the game-over screen. A pickup with bonusSide 0 adds one,
     * with no upper bound.
     */
    private int lives = 3; // starting lives

    private int score = 0; // running score

    private LevelSelector levelMenu;

    /**
     * Drops by 10 on each enemy contact, so ten contacts take it from 100 to 0. The health pickup
     * and every reset in handleKey set it back to 100. The HUD bar is this many pixels wide, or
     * half that on narrow screens.
     */
    public static int playerHealth = 100; // player health in percent [0..100]

    /**
     * Raised by kills or contacts of tanks, jeeps, lorries and posts, but not of flyers or
     * mirrored rollers. The next explosion to finish consumes it by placing one AfterBlastEffect,
     * and then clears it.
     */
    private boolean pendingSpawn;

    /**
     * Ten map resources, entry n - 1 for level n. handleKey loads an entry only after incrementing
     * levelNumber, so it always loads the level just reached.
     */
    private String[] levelPaths = { "/res/level/level_1.txt", "/res/level/level_2.txt",
            "/res/level/level_3.txt", "/res/level/level_4.txt", "/res/level/level_5.txt", "/res/level/level_6.txt",
            "/res/level/level_7.txt", "/res/level/level_8.txt", "/res/level/level_9.txt", "/res/level/level_10.txt" };

    /**
     * Set when the boss is beaten, or when it is touched on any level other than 3, 6 and 10. It
     * shows the level banner in state 4 and drops the boss in paint. It also makes the next
     * handleKey in state 5 advance to the next level.
     */
    private boolean levelCleared;

    /**
     * Set together with a lost life. It shows the life-lost image in state 4 and tells handleKey
     * to resume play at full health.
     */
    private boolean gameOverFlag;

    /**
     * Besides the drawing, it gates the fire key: -5 leaves state 4 only while this is false. The
     * centre resume hit area in pointerPressed is also live only then.
     */
    public boolean overlayVisible = false; // false while paused or on an end screen

    private boolean running;

    private int statusY;

    /**
     * Set on the Graphics at the start of every paint. The briefing wrap width and the spacing of
     * the HUD's second line are measured with it.
     */
    private Font textFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Indexed [lane][column]. Values 1 to 8 spawn an enemy kind or the power-up, 12 starts the
     * boss, and other values spawn nothing. Every column spawnEnemies reaches before a 12 must
     * exist, or the indexing throws ArrayIndexOutOfBoundsException out of paint.
     */
    private int[][] levelMap;

    private int timerPeriod = 20; // ms between repaints

    private Image blankImage;

    private Background backdrop;

    /**
     * Static so that other classes reach the current Player. startLevel and the resets in
     * handleKey recreate it, each time with the statusBar's bottom band height.
     */
    public static Player player;

    private int[][] hitCounts;

    private Bullet[] bullets; // active player bullets

    /**
     * Map column last spawned from. It is incremented before spawnEnemies runs, so column 0 is
     * never read and the first spawns come from column 1.
     */
    private int currentColumn;

    /**
     * Counts play frames since the last column was read. It is reset to 0 when it equals the tile
     * height.
     */
    private int frameCounter;

    private Missile[] missiles; // active player missiles

    /**
     * Length of the bullet, missile, explosion and dropping pools. clearSprites clears those four
     * with a literal 10, so the two have to change together.
     */
    private int maxSprites = 10; // global cap for transient sprites

    private Tank[] tanks; // spawned by map value 1

    private Tower[] towers; // spawned by map value 2

    /**
     * Filled alternately with rollersMirror by spawnEnemies. This pool is drawn and freed past the
     * right edge, but none of the hit checks test it.
     */
    ArmyUnit[] rollers; // map value 3, moving in from the left

    ArmyUnit[] rollersMirror; // map value 3, moving in from the right

    private PostEffect[] posts; // spawned by map value 4

    private Jeep[] jeeps; // spawned by map value 5

    private Launcher[] flyers; // spawned by map value 6

    /**
     * Only one exists at a time. Nothing frees it when it leaves the screen, and clearSprites
     * leaves it in place, so it stays until the player touches it.
     */
    private PowerUp bonus; // map value 7: extra life or full health

    private Lorry[] lorries; // spawned by map value 8

    /**
     * spawnExplosion takes the first free slot; when all of them are busy, a new explosion is not
     * created.
     */
    private BlastAnimation[] explosions; // active explosion effects

    private AfterBlastEffect[] droppings; // effects left after an explosion

    /**
     * True once the briefing text has finished typing, after which paint stops adding characters.
     * It refers to the briefing only; the level outcome is held in levelCleared.
     */
    private boolean levelComplete;

    /**
     * Makes the next briefing paint clear the screen and draw msgImage once. Later briefing paints
     * only add characters over that picture.
     */
    private boolean redrawBackground;

    /**
     * Typewriter cursor. messageIndex is the line in messageLines and charIndex the next character
     * in it. messageLength caches that line's length on each briefing paint.
     */
    private int messageIndex;

    private int charIndex;

    private int messageLength;

    private String[] messageLines;

    /**
     * Receives each typed character, plus an '@' at each line break.
     */
    private StringBuffer typedText;

    private TextRenderer typewriter;

    /**
     * Non-null from the map's 12 column until the boss is killed, dropped after levelCleared, or
     * cleared by a reset. While it exists, bullets, missiles and the player are tested against it.
     */
    private Convoy boss;

    /**
     * Created only on the device model the constructor checks for; elsewhere it stays null.
     */
    private Command backCommand;

    /**
     * Cleared when the boss appears so that no further columns are read. The resets in handleKey
     * set it again.
     */
    public boolean spawnEnabled;

    /**
     * A bullet takes 1 and a missile takes 5. So 100 bullets, 20 missiles, or a mix such as 10
     * missiles and 50 bullets finish the boss. Only handleKey resets it to 100.
     */
    private int bossHealth = 100; // base health, decremented on hits

    /**
     * Frames spent in state 4; when it reaches 100, paint moves on to state 5.
     */
    private int stateTimer;

    private int bonusSide; // 0/1 pickup kind (life vs health)

    /**
     * Scratch copy of a destroyed enemy's position, read before its slot is nulled so the
     * explosion can still be placed there.
     */
    private int dropX;

    private int dropY;

    /**
     * Set to 1 when any explosion finishes in updateExplosions, and cleared at the end of the same
     * call.
     */
    private int explodeFlag;

    /**
     * Briefing pacing counter. It is raised and reset to 0 within one paint, so exactly one
     * character is typed per paint.
     */
    private int typeTick;

    /**
     * Pen position for the next briefing character. It starts at percentOf(screenWidth, 20) and
     * percentOf(screenHeight, 50), moves 7 px right per character, and returns to x 30 with y 15
     * px lower at each line break.
     */
    private int textX;

    private int textY;

    /**
     * Set to 1 by the right soft key outside the briefing. The next handleKey in state 5 then
     * resets the run, returns to the main menu and sets it back to 0.
     */
    private int exitRequested;

    /**
     * Builds the whole canvas in one try block. Sizes come first because every layout value uses
     * them, then the statusBar, level selector, loader and backdrop, then images, pools, and
     * finally the timer. An exception anywhere is printed and the rest of the block is skipped, so
     * a missing image leaves later fields null and no timer running.
     */
    public GameCanvas() {
        this.redrawBackground = true;
        this.messageIndex = 0;
        this.spawnEnabled = true;
        this.exitRequested = 0;
        try {
            // Full-screen mode is set before the size is read, so that getWidth and getHeight
            // report the full-screen area.
            this.setFullScreenMode(true);
            instance = this;

            // Cache the canvas dimensions for UI layout
            screenWidth = this.getWidth();
            screenHeight = this.getHeight();

            // Starting position for the message text block
            this.textX = Tank.percentOf(screenWidth, 20);
            this.textY = Tank.percentOf(screenHeight, 50);

            new FontInit();

            this.statusBar = AdManager.getInstance(MissionCorba.midlet, screenWidth, screenHeight, instance, this,
                    MissionCorba.adCheckValue);
            this.statusY = this.statusBar.getTopHeight();

            // Only on the device model MissionCorba checks for is a BACK Command added.
            // commandAction maps it to the right soft key, and paint does not draw the on-screen
            // back image on that device.
            if (MissionCorba.isNokiaAsha501()) {
                this.backCommand = new Command("BACK", Command.BACK, 1);
                this.addCommand(this.backCommand);
                this.setCommandListener(this);
            }

            // Level selector grid layout (screen, lanes, cellSize, etc.)
            this.levelMenu = new LevelSelector(screenWidth, screenHeight, this.laneCount, this.cellSize, 10);

            // Level loader and backdrop
            this.mapLoader = new LevelLoader();
            this.backdrop = new Background(screenHeight, screenWidth);

            // Load UI artwork (level images overlay and buttons)
            this.levelImage = Image.createImage("/res/game/LEVEL.png");
            this.gameOverImage = Image.createImage("/res/game/gameover.png");

            // Size for the portrait resume button only; the landscape branch computes its own
            // square size from the height.
            int btnW = Tank.percentOf(screenWidth, 33);
            int btnH = Tank.percentOf(screenHeight, 12);

            this.backImage = Image.createImage("/res/game/back.png");
            this.mainMenuImage = Image.createImage("/res/game/Mainmenu.png");
            this.opLifeDownImage = Image.createImage("/res/game/OpplifeDown.png");
            this.pausedImage = Image.createImage("/res/game/paused.png");
            this.resumeImage = Image.createImage("/res/game/resume.png");
            this.winImage = Image.createImage("/res/game/win.png");
            this.skipImage = Image.createImage("/res/game/skip.png");
            this.blankImage = Image.createImage("/res/game/blank.png");

            this.leftImage = Image.createImage("/res/game/left.png");
            this.leftArrowImage = Image.createImage("/res/game/leftarrow.png");
            this.rightArrowImage = Image.createImage("/res/game/rightarrow.png");
            this.rightImage = Image.createImage("/res/game/righta.png");
            this.missileIconImage = Image.createImage("/res/game/missileicon.png");
            this.bulletIconImage = Image.createImage("/res/game/bulleticon.png");
            this.msgImage = Image.createImage("/res/game/msg.png");

            // Scale assets based on orientation
            if (screenWidth < screenHeight) {
                // Portrait layout
                this.levelImage = Tank.scaleImage(this.levelImage, Tank.percentOf(screenWidth, 70),
                        Tank.percentOf(screenHeight, 20));
                this.gameOverImage = Tank.scaleImage(this.gameOverImage, Tank.percentOf(screenWidth, 60),
                        Tank.percentOf(screenHeight, 17));
                this.backImage = Tank.scaleImage(this.backImage, Tank.percentOf(screenWidth, 20),
                        Tank.percentOf(screenHeight, 15));
                this.mainMenuImage = Tank.scaleImage(this.mainMenuImage, Tank.percentOf(screenWidth, 20),
                        Tank.percentOf(screenHeight, 15));
                this.opLifeDownImage = Tank.scaleImage(this.opLifeDownImage, Tank.percentOf(screenWidth, 83),
                        Tank.percentOf(screenHeight, 18));
                this.pausedImage = Tank.scaleImage(this.pausedImage, Tank.percentOf(screenWidth, 20),
                        Tank.percentOf(screenHeight, 15));
                this.resumeImage = Tank.scaleImage(this.resumeImage, btnW, btnH);
                // Both sides are taken from the width, so in portrait the win image is scaled to a
                // square.
                this.winImage = Tank.scaleImage(this.winImage, Tank.percentOf(screenWidth, 50),
                        Tank.percentOf(screenWidth, 50));
                this.skipImage = Tank.scaleImage(this.skipImage, Tank.percentOf(screenWidth, 20),
                        Tank.percentOf(screenHeight, 15));

                this.leftImage = Tank.scaleImage(this.leftImage, Tank.percentOf(screenWidth, 21),
                        Tank.percentOf(screenHeight, 14));
                this.rightArrowImage = Tank.scaleImage(this.rightArrowImage, Tank.percentOf(screenWidth, 21),
                        Tank.percentOf(screenHeight, 14));
                this.rightImage = Tank.scaleImage(this.rightImage, Tank.percentOf(screenWidth, 21),
                        Tank.percentOf(screenHeight, 14));
                this.leftArrowImage = Tank.scaleImage(this.leftArrowImage, Tank.percentOf(screenWidth, 21),
                        Tank.percentOf(screenHeight, 14));
                this.missileIconImage = Tank.scaleImage(this.missileIconImage, Tank.percentOf(screenWidth, 21),
                        Tank.percentOf(screenHeight, 14));
                this.bulletIconImage = Tank.scaleImage(this.bulletIconImage, Tank.percentOf(screenWidth, 21),
                        Tank.percentOf(screenHeight, 14));
                this.msgImage = Tank.scaleImage(this.msgImage, Tank.percentOf(screenWidth, 98),
                        Tank.percentOf(screenHeight, 87));
            } else {
                // Landscape layout
                this.levelImage = Tank.scaleImage(this.levelImage, Tank.percentOf(screenHeight, 83),
                        Tank.percentOf(screenHeight, 25));
                // In landscape nearly every size is a fraction of the height, so buttons keep
                // their proportions on wide screens.
                this.gameOverImage = Tank.scaleImage(this.gameOverImage, Tank.percentOf(screenHeight, 60),
                        Tank.percentOf(screenHeight, 23));
                this.backImage = Tank.scaleImage(this.backImage, Tank.percentOf(screenHeight, 20),
                        Tank.percentOf(screenHeight, 20));
                this.mainMenuImage = Tank.scaleImage(this.mainMenuImage, Tank.percentOf(screenHeight, 20),
                        Tank.percentOf(screenHeight, 20));
                this.opLifeDownImage = Tank.scaleImage(this.opLifeDownImage, Tank.percentOf(screenHeight, 83),
                        Tank.percentOf(screenHeight, 25));
                this.pausedImage = Tank.scaleImage(this.pausedImage, Tank.percentOf(screenHeight, 20),
                        Tank.percentOf(screenHeight, 20));
                this.resumeImage = Tank.scaleImage(this.resumeImage, Tank.percentOf(screenHeight, 33),
                        Tank.percentOf(screenHeight, 33));
                this.winImage = Tank.scaleImage(this.winImage, Tank.percentOf(screenHeight, 83),
                        Tank.percentOf(screenHeight, 25));
                this.skipImage = Tank.scaleImage(this.skipImage, Tank.percentOf(screenHeight, 20),
                        Tank.percentOf(screenHeight, 20));

                this.leftImage = Tank.scaleImage(this.leftImage, Tank.percentOf(screenHeight, 20),
                        Tank.percentOf(screenHeight, 20));
                this.rightArrowImage = Tank.scaleImage(this.rightArrowImage, Tank.percentOf(screenHeight, 20),
                        Tank.percentOf(screenHeight, 20));
                this.rightImage = Tank.scaleImage(this.rightImage, Tank.percentOf(screenHeight, 20),
                        Tank.percentOf(screenHeight, 20));
                this.leftArrowImage = Tank.scaleImage(this.leftArrowImage, Tank.percentOf(screenHeight, 20),
                        Tank.percentOf(screenHeight, 20));
                this.missileIconImage = Tank.scaleImage(this.missileIconImage, Tank.percentOf(screenHeight, 21),
                        Tank.percentOf(screenHeight, 21));
                this.bulletIconImage = Tank.scaleImage(this.bulletIconImage, Tank.percentOf(screenHeight, 21),
                        Tank.percentOf(screenHeight, 21));
                // Full screen width, and percentOf(screenHeight, 117) for the height, so the
                // briefing background is asked to be taller than the screen.
                this.msgImage = Tank.scaleImage(this.msgImage, screenWidth,
                        Tank.percentOf(screenHeight, 117));
            }

            // Remaining hits per enemy type and slot (5 each)
            this.hitCounts = new int[10][5];
            // Sprite pools
            this.bullets = new Bullet[this.maxSprites];
            this.missiles = new Missile[this.maxSprites];
            this.explosions = new BlastAnimation[this.maxSprites];
            // Enemy pool sizes of 3 or 5 fix how many of each kind can be on screen at once.
            // spawnEnemies skips a map entry when its pool has no null slot.
            this.posts = new PostEffect[5];
            this.lorries = new Lorry[5];
            this.tanks = new Tank[3];
            this.towers = new Tower[5];
            this.rollers = new ArmyUnit[5];
            this.flyers = new Launcher[3];
            this.rollersMirror = new ArmyUnit[5];
            this.jeeps = new Jeep[3];

            this.droppings = new AfterBlastEffect[this.maxSprites];
            this.typewriter = new TextRenderer();
            this.typedText = new StringBuffer();

            // Every cell starts at 5, so the first enemy in any slot needs five bullet hits.
            // spawnEnemies and the kill branches set the slot back to 5 later.
            for (int i = 0; i < 10; ++i) {
                for (int j = 0; j < 5; ++j) {
                    // Initialize all enemy types with base health
                    this.hitCounts[i][j] = 5;
                }
            }

            System.gc();
            // Scheduling is the last step of the try block, so the timer starts only when every
            // resource above has loaded.
            if (this.gameTimer == null) {
                this.gameTimer = new Timer();
                this.gameTimer.schedule(new RepaintTask(this), 0L, this.timerPeriod);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Switches paint to the level-select grid; no game state is reset here.
     */
    public final void showMenu() {
        this.state = 8;
    }

    /**
     * Prepares a level from an already loaded map: a new leftward-scrolling view, a new Player,
     * wrapped briefing lines, and state 7. It does not reset the typewriter cursor, currentColumn,
     * frameCounter, sprites or bossHealth, so callers reset those first, as handleKey does.
     */
    public final void startLevel(final int[][] levelMap, final int levelNumber) {
        try {
            this.levelMap = levelMap;
            this.levelView = new TileScroller(this.getWidth(), this.getHeight(), this.cellSize, this.laneCount, 6, this,
                    this.blankImage, 12);
            this.levelView.setDirection(TileScroller.DIR_LEFT);
            this.levelView.setScrolling(true);
            this.levelView.setLevel(levelMap);

            // Show the briefing first and create the player
            this.state = 7;
            this.levelNumber = levelNumber;
            GameCanvas.player = new Player(this, this.statusBar.getBottomHeight());

            // Wrap the briefing text to the screen width minus a margin
            // Mission descriptions are indexed by levelNumber - 1, so levelNumber must be from 1
            // to the number of descriptions.
            this.messageLines = Tank.wrapText(GameText.missionDescriptions[levelNumber - 1], this.textFont,
                    screenWidth - Tank.percentOf(screenWidth, 38));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Advances the game by one frame as well as drawing it. In state 0 it spawns, moves, tests
     * collisions and updates score and health, so the paint rate sets the game speed. activeScreen
     * is set to 2 on every call, which handleKey uses to tell this canvas's events from the main
     * menu's.
     */
    protected final void paint(final Graphics graphics) {
        System.gc();
        MissionCorba.midlet.activeScreen = 2;
        graphics.setFont(this.textFont);

        // Level selection screen
        if (this.state == 8) {
            this.levelMenu.paint(graphics);
            this.statusBar.setFullScreen(false);
            this.statusBar.paint(graphics, 0, 0);
            return;
        }

        // Briefing / typewriter screen (shows story before gameplay)
        if (this.state == 7) {
            this.overlayVisible = true;

            // The clear and msgImage are drawn only on the first briefing paint after
            // redrawBackground is set, with msgImage placed just below the statusBar's top band.
            // Later briefing paints draw one new character on top.
            if (this.redrawBackground) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.drawImage(this.msgImage, 0, this.statusBar.getTopHeight(), 0);
                this.redrawBackground = false;
            }

            if (!this.levelComplete) {
                this.messageLength = this.messageLines[this.messageIndex].length();
                ++this.typeTick;

                // typeTick goes from 0 to 1 and straight back to 0 inside this block, so one
                // character is typed on every paint.
                if (this.typeTick == 1) {
                    graphics.setColor(0xffffff);

                    char nextChar = 'w';
                    if (this.charIndex < this.messageLines[this.messageIndex].length()) {
                        nextChar = this.messageLines[this.messageIndex].charAt(this.charIndex);
                    }

                    this.typewriter.drawText(graphics, "" + nextChar,
                            this.textX, this.textY, 5, 6);
                    this.typedText.append(nextChar);
                    // Fixed 7 px advance for the monospace font. Line wrapping was done beforehand
                    // by Tank.wrapText, so no width check happens here.
                    this.textX += 7;

                    if (this.charIndex < this.messageLength) {
                        ++this.charIndex;
                    }

                    // Worked example for the line "AB": the first paint draws A and charIndex
                    // becomes 1; the second draws B and charIndex becomes 2, which equals
                    // messageLength. The next line then starts at x 30, 15 px lower. Line breaks
                    // only happen while messageIndex is below 8.
                    if (this.messageIndex < 8 && this.charIndex == this.messageLength) {
                        ++this.messageIndex;
                        this.typedText.append('@');
                        this.charIndex = 0;
                        this.textX = 30;
                        this.textY += 15;
                    }

                    this.typeTick = 0;

                    // Typing stops when the cursor is on the last line at index messageLength - 1.
                    // With a last line of length 3, that happens right after its second character
                    // is drawn.
                    if (this.messageIndex == this.messageLines.length - 1
                            && this.charIndex == this.messageLength - 1) {
                        this.levelComplete = true;
                    }
                }
            }

            this.statusBar.setFullScreen(false);
            this.statusBar.paint(graphics, 0, 0);
            // Drawn at the bottom right, matching the skip hit area in pointerPressed.
            graphics.drawImage(this.skipImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            return;
        }

        // Play frame, in a fixed order. The map and backdrop come first, then enemies, effects,
        // bullets, missiles and the player on top, and only then the collision tests. Hits found
        // here therefore remove sprites before the next frame draws them.
        if (this.state == 0) {
            this.running = true;
            if (this.running) {
                this.levelView.paint(graphics);
                if (this.spawnEnabled) {
                    // frameCounter is compared before it is incremented. If getTileHeight()
                    // returns 40, the first column is read on the 41st play frame and each later
                    // one every 40 frames after that.
                    if (this.frameCounter == this.levelView.getTileHeight()) {
                        this.frameCounter = 0;
                        ++this.currentColumn;
                        this.spawnEnemies();
                    }
                    ++this.frameCounter;

                }

                this.backdrop.paint(graphics);

                // Draw and cleanup each active enemy type
                this.updateTowers(graphics);
                this.updatePosts(graphics);
                this.updateTanks(graphics);
                this.updateLorries(graphics);
                this.updateJeeps(graphics);
                this.updateRollers(graphics);
                this.updateFlyers(graphics);

                if (this.bonus != null) {
                    this.bonus.paint(graphics);
                }

                this.updateExplosions(graphics);
                this.updateDroppings(graphics);
                this.updateBullets(graphics);
                this.updateMissiles(graphics);

                GameCanvas.player.paint(graphics);

                this.checkBulletHits();
                this.checkMissileHits();

                // Power-up collision: grant life or full health depending on type
                if (GameCanvas.player != null && this.bonus != null
                        && GameCanvas.player.getSprite().collidesWith(this.bonus.getSprite(), true)) {
                    // bonusSide 0 adds a life and 1 restores full health; the pickup is cleared in
                    // both cases.
                    if (this.bonusSide == 0) {
                        ++this.lives;
                    } else {
                        GameCanvas.playerHealth = 100;
                    }
                    this.bonus = null;
                }

                this.checkPlayerHits();

                // Health at 0 costs one life and sets up the life-lost overlay in state 4, but the
                // rest of the frame still draws. If that was the last life, the lives check below
                // moves straight to state 5 in the same frame.
                if (GameCanvas.playerHealth <= 0) {
                    this.state = 4;
                    this.gameOverFlag = true;
                    this.running = false;
                    --this.lives;
                }

                if (this.state != 5) {
                    this.statusBar.setFullScreen(false);
                    this.statusBar.paint(graphics, 0, 0);
                }

                // Bottom controls/HUD: pause, back, etc.
                graphics.setColor(0xffffff); // white
                graphics.drawImage(this.pausedImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                if (!MissionCorba.isNokiaAsha501()) {
                    graphics.drawImage(this.backImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                }

                // Trigger game-over when player runs out of lives
                if (this.lives <= 0) {
                    this.state = 5;
                }

                // Drawn after the HUD so it sits on top. Once levelCleared is set, the boss is
                // dropped after this last draw.
                if (this.boss != null) {
                    this.boss.draw(graphics);
                    if (this.levelCleared) {
                        this.boss = null;
                    }
                }

                // Touch controls
                if (MainMenuCanvas.pointerTouched) {
                    // The touch controls are drawn only when MainMenuCanvas has recorded a touch.
                    // The hit areas in pointerPressed and pointerReleased are computed from these
                    // same images and anchors.
                    graphics.drawImage(this.leftImage, 0, screenHeight - this.pausedImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                    graphics.drawImage(this.rightArrowImage, screenWidth,
                            screenHeight - this.pausedImage.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
                    graphics.drawImage(this.leftArrowImage, 0, screenHeight / 2, Graphics.VCENTER | Graphics.LEFT);
                    graphics.drawImage(this.rightImage, screenWidth, screenHeight / 2, Graphics.VCENTER | Graphics.RIGHT);
                    graphics.drawImage(this.bulletIconImage, screenWidth / 4,
                            screenHeight - this.statusBar.getBottomHeight(), Graphics.BOTTOM | Graphics.LEFT);
                    graphics.drawImage(this.missileIconImage, screenWidth / 2 + screenWidth / 4,
                            screenHeight - this.statusBar.getBottomHeight(), Graphics.BOTTOM | Graphics.RIGHT);
                }

                // HUD text: current level / health / lives / score
                graphics.setColor(0xffffff);
                // Screens 176 px wide or narrower get one-letter labels and a half-width health
                // bar. At health 70 the bar is 35 px there and 70 px elsewhere. In this mode both
                // the level and the lives line use the label "L".
                if (screenWidth <= 176) {
                    graphics.drawString("L" + this.levelNumber, 1,
                            this.statusBar.getTopHeight() + 2, Graphics.TOP | Graphics.LEFT);
                    graphics.fillRect(screenWidth / 4, this.statusBar.getTopHeight() + 2, GameCanvas.playerHealth / 2,
                            10);
                    graphics.drawString("L" + this.lives, 1,
                            this.statusBar.getTopHeight() + 2 + this.textFont.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString("Score" + this.score, screenWidth,
                            this.statusBar.getTopHeight(), Graphics.TOP | Graphics.RIGHT);
                } else {
                    graphics.drawString("Level " + this.levelNumber, 1,
                            this.statusBar.getTopHeight() + 2, Graphics.TOP | Graphics.LEFT);
                    graphics.fillRect(screenWidth / 4, this.statusBar.getTopHeight() + 2, GameCanvas.playerHealth, 10);
                    graphics.drawString("Life " + this.lives, 1,
                            this.statusBar.getTopHeight() + 2 + this.textFont.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString("Score " + this.score, screenWidth,
                            this.statusBar.getTopHeight(), Graphics.TOP | Graphics.RIGHT);
                }
            }
        } else {
            // Full-screen banner; continue once it is finished
            if (this.state == 5) {
                // The statusBar's full-screen page is painted each frame until paintFullScreen
                // returns false. That frame calls handleKey with KEY_CONTINUE, which picks the
                // next state from the flags. overlayVisible is forced false here, which is what
                // lets handleKey return to play.
                this.overlayVisible = false;
                this.backdrop.paint(graphics);
                this.statusBar.setFullScreen(true);
                if (!this.statusBar.paintFullScreen(graphics)) {
                    this.handleKey(AdManager.KEY_CONTINUE);
                }
            } else if (this.state == 4) {
                // Transition state: draw banner/overlay for 100 frames
                if (this.stateTimer < 100) {
                    // The three images are driven by independent flags, so more than one can be
                    // drawn in the same frame.
                    if (this.levelCleared) {
                        graphics.drawImage(this.levelImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    if (this.gameOverFlag) {
                        graphics.drawImage(this.opLifeDownImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    if (!this.overlayVisible) {
                        graphics.drawImage(this.resumeImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                } else {
                    // Worked trace: from stateTimer 0, paints 0 to 99 draw the overlays, and the
                    // 101st switches to state 5. The increment below then leaves stateTimer at 1,
                    // not 0, for the next visit to state 4.
                    this.state = 5;
                    this.stateTimer = 0;
                }
                ++this.stateTimer;
            } else if (this.state == 3) {
                // Game-over screen. Its exits shown here go through pointerPressed or the soft key
                // to keyPressed(-7), then state 5, and on to the main menu in handleKey.
                this.backdrop.paint(graphics);
                try {
                    this.statusBar.setFullScreen(false);
                    this.statusBar.paint(graphics, 0, 0);
                    graphics.drawImage(this.gameOverImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                    if (MainMenuCanvas.pointerTouched) {
                        graphics.drawImage(this.mainMenuImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                    } else {
                        graphics.drawString("Main Menu", screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                    }
                } catch (Exception ex2) {
                }
                this.overlayVisible = false;
            } else if (this.state == 6) {
                this.backdrop.paint(graphics);
                this.statusBar.paint(graphics, 0, 0);
                this.statusBar.setFullScreen(false);
                graphics.drawImage(this.winImage, screenWidth / 2, screenHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
                if (MainMenuCanvas.pointerTouched) {
                    graphics.drawImage(this.mainMenuImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                } else {
                    graphics.drawString("Main Menu", screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                }
                this.overlayVisible = false;
            }
        }
    }

    /**
     * Reads the current map column lane by lane. Each recognised value places one object in the
     * first free slot of its pool, and an entry whose pool is full is dropped. Several lanes with
     * the same value spawn several objects, up to the pool size. Spawn positions come from the
     * screen size, never from the lane index.
     */
    private void spawnEnemies() {
        for (int i = 0; i < this.laneCount; ++i) {
            if (this.levelMap[i][this.currentColumn] == 1) {
                for (int slot = 0; slot < 3; ++slot) {
                    if (this.tanks[slot] == null) {
                        this.tanks[slot] = new Tank(screenWidth, screenHeight, 1);
                        this.hitCounts[0][slot] = 5;
                        break;
                    }
                }
            }

            if (this.levelMap[i][this.currentColumn] == 2) {
                for (int slot = 0; slot < 5; ++slot) {
                    if (this.towers[slot] == null) {
                        this.towers[slot] = new Tower(screenWidth, screenHeight, screenWidth);
                        break;
                    }
                }
            }

            // One unit per map entry, filling rollers[0], rollersMirror[0], rollers[1] and so on.
            // With both pools empty, three 3s spawn rollers[0], then rollersMirror[0], then
            // rollers[1]. Only the mirrored pool's hit counter is reset here.
            if (this.levelMap[i][this.currentColumn] == 3) {
                for (int slot = 0; slot < 5; ++slot) {
                    if (this.rollers[slot] == null) {
                        this.rollers[slot] = new ArmyUnit(screenWidth, screenHeight, 0,
                                screenHeight / 2 + screenHeight / 7, 1);
                        break;
                    }
                    if (this.rollersMirror[slot] == null) {
                        this.rollersMirror[slot] = new ArmyUnit(screenWidth, screenHeight, screenWidth,
                                screenHeight / 2 + screenHeight / 7, 2);
                        this.hitCounts[4][slot] = 5;
                        break;
                    }
                }
            }

            if (this.levelMap[i][this.currentColumn] == 4) {
                for (byte slot = 0; slot < 5; ++slot) {
                    if (this.posts[slot] == null) {
                        this.posts[slot] = new PostEffect(screenWidth, screenHeight, screenWidth, screenHeight / 2);
                        this.hitCounts[6][slot] = 5;
                        break;
                    }
                }
            }

            if (this.levelMap[i][this.currentColumn] == 5) {
                for (int slot = 0; slot < 3; ++slot) {
                    if (this.jeeps[slot] == null) {
                        this.jeeps[slot] = new Jeep(screenWidth, screenHeight, 1);
                        this.hitCounts[1][slot] = 5;
                        break;
                    }
                }
            }

            if (this.levelMap[i][this.currentColumn] == 6) {
                for (int slot = 0; slot < 3; ++slot) {
                    if (this.flyers[slot] == null) {
                        this.flyers[slot] = new Launcher(screenWidth, screenHeight, screenWidth, screenHeight / 4, 1);
                        this.hitCounts[2][slot] = 5;
                        break;
                    }
                }
            }

            // With no bonus present, the first pass creates one and breaks; with one present,
            // nothing happens. So at most one power-up exists at a time.
            if (this.levelMap[i][this.currentColumn] == 7) {
                for (int slot = 0; slot < 3; ++slot) {
                    if (this.bonus == null) {
                        final Random random = new Random();
                        // Math.abs(Integer.MIN_VALUE) stays negative, but that value is even, so
                        // the remainder is still 0 and bonusSide is always 0 or 1.
                        this.bonusSide = Math.abs(random.nextInt()) % 2;
                        this.bonus = new PowerUp(this.bonusSide, screenWidth / 2);
                        break;
                    }
                }
            }

            if (this.levelMap[i][this.currentColumn] == 8) {
                for (byte slot = 0; slot < 5; ++slot) {
                    if (this.lorries[slot] == null) {
                        this.lorries[slot] = new Lorry(screenWidth, screenHeight, 0, screenHeight / 2 + screenHeight / 7,
                                0, 0);
                        this.hitCounts[5][slot] = 5;
                        break;
                    }
                }
            }

            // A 12 starts the boss only while no boss exists. Scrolling and spawning stop, so
            // currentColumn no longer advances, and droppings are cleared. Enemies already on
            // screen stay.
            if (this.levelMap[i][this.currentColumn] == 12 && this.boss == null) {
                // Start the boss fight: stop scrolling and clear lingering debris
                this.levelView.setScrolling(false);
                this.spawnEnabled = false;

                for (int n = 0; n < this.maxSprites; ++n) {
                    this.droppings[n] = null;
                }

                System.out.println("level" + this.levelNumber);
                this.boss = new Convoy(screenWidth / 2, screenHeight / 2 + screenHeight / 7, this.levelNumber);

                // From level 4 on, one type-2 Launcher joins the boss, and from level 6 one Lorry
                // as well, each only if its pool has a free slot.
                if (this.levelNumber >= 4) {
                    for (int slot = 0; slot < 3; ++slot) {
                        if (this.flyers[slot] == null) {
                            this.flyers[slot] = new Launcher(screenWidth, screenHeight, screenWidth, screenHeight / 4, 2);
                            this.hitCounts[2][slot] = 5;
                            break;
                        }
                    }
                }

                if (this.levelNumber >= 6) {
                    for (int slot = 0; slot < 5; ++slot) {
                        if (this.lorries[slot] == null) {
                            this.lorries[slot] = new Lorry(screenWidth, screenHeight, 0,
                                    screenHeight / 2 + screenHeight / 7, 0, 0);
                            this.hitCounts[5][slot] = 5;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws each live tank and frees its slot once getX() is below 0. That freed slot is what
     * spawnEnemies looks for next.
     */
    private void updateTanks(final Graphics graphics) {
        for (int index = 0; index < 3; ++index) {
            if (this.tanks[index] != null) {
                this.tanks[index].paint(graphics);
                // Tanks, towers, jeeps, flyers and posts are removed when they leave on the
                // left. Lorries are removed when they leave on the right.
                if (this.tanks[index].getX() < 0) {
                    this.tanks[index] = null;
                }
            }
        }
    }

    private void updateJeeps(final Graphics graphics) {
        for (int index = 0; index < 3; ++index) {
            if (this.jeeps[index] != null) {
                this.jeeps[index].paint(graphics);
                if (this.jeeps[index].getX() < 0) {
                    this.jeeps[index] = null;
                }
            }
        }
    }

    private void updateFlyers(final Graphics graphics) {
        for (int index = 0; index < 3; ++index) {
            if (this.flyers[index] != null) {
                this.flyers[index].paint(graphics);
                if (this.flyers[index].getX() < 0) {
                    this.flyers[index] = null;
                }
            }
        }
    }

    private void updateTowers(final Graphics graphics) {
        for (int n = 0; n < 5; ++n) {
            if (this.towers[n] != null) {
                this.towers[n].paint(graphics);
                if (this.towers[n].getX() < 0) {
                    this.towers[n] = null;
                }
            }
        }
    }

    private void updateLorries(final Graphics graphics) {
        for (byte index = 0; index < 5; ++index) {
            if (this.lorries[index] != null) {
                this.lorries[index].paint(graphics);
                if (this.lorries[index].getX() > screenWidth) {
                    this.lorries[index] = null;
                }
            }
        }
    }

    private void updateRollers(final Graphics graphics) {
        for (int index = 0; index < 5; ++index) {
            // Left-to-right rollers
            if (this.rollers[index] != null) {
                this.rollers[index].paint(graphics);
                if (this.rollers[index].getX() > screenWidth) {
                    this.rollers[index] = null;
                }
            }

            // Right-to-left (mirrored) rollers
            if (this.rollersMirror[index] != null) {
                this.rollersMirror[index].paint(graphics);
                if (this.rollersMirror[index].getX() < 0) {
                    this.rollersMirror[index] = null;
                }
            }
        }
    }

    private void updatePosts(final Graphics graphics) {
        for (byte index = 0; index < 5; ++index) {
            if (this.posts[index] != null) {
                this.posts[index].draw(graphics);
                if (this.posts[index].getPosX() < 0) {
                    this.posts[index] = null;
                }
            }
        }
    }

    /**
     * Droppings fall downward: a slot frees once getPosY() passes screenHeight.
     */
    private void updateDroppings(final Graphics graphics) {
        for (byte index = 0; index < this.maxSprites; ++index) {
            if (this.droppings[index] != null) {
                this.droppings[index].draw(graphics);
                if (this.droppings[index].getPosY() > screenHeight) {
                    this.droppings[index] = null;
                }
            }
        }
    }

    /**
     * Bullets are freed only at the right edge or by a hit. A bullet that misses occupies one of
     * the maxSprites slots until it gets there, which caps how many can be fired in a row.
     */
    private void updateBullets(final Graphics graphics) {
        for (byte index = 0; index < this.maxSprites; ++index) {
            if (this.bullets[index] != null) {
                this.bullets[index].paint(graphics);
                if (this.bullets[index].getX() + this.bullets[index].getHalfWidth() > screenWidth) {
                    this.bullets[index] = null;
                }
            }
        }
    }

    /**
     * A missile slot frees as soon as the right side of its image passes the screen edge.
     */
    private void updateMissiles(final Graphics graphics) {
        for (byte index = 0; index < this.maxSprites; ++index) {
            if (this.missiles[index] != null) {
                this.missiles[index].paint(graphics);
                if (this.missiles[index].getX() + this.missiles[index].image.getWidth() > screenWidth) {
                    this.missiles[index] = null;
                }
            }
        }
    }

    /**
     * Tests every live bullet against the enemy pools and then the boss. A hit consumes the bullet
     * at once, so one bullet damages at most one target and later tests skip it. Towers and
     * left-to-right rollers are not tested.
     */
    private void checkBulletHits() {
        for (byte index = 0; index < this.maxSprites; ++index) {
            // Slot index 0..2 is shared across three pools. Because of else-if, a bullet tests a
            // jeep only when no tank is in that same slot, and a flyer only when neither is.
            for (byte slot = 0; slot < 3; ++slot) {
                // Tanks row
                if (this.bullets[index] != null && this.tanks[slot] != null) {
                    if (this.bullets[index].getSprite().collidesWith(this.tanks[slot].sprite, true)) {
                        // hitCounts rows are fixed per enemy kind: 0 tank, 1 jeep, 2 flyer, 4
                        // mirrored roller, 5 lorry, 6 post. Each slot takes five bullet hits
                        // and is reset to 5 on a kill and when an enemy spawns in it.
                        --this.hitCounts[0][slot];
                        this.bullets[index] = null;

                        // Worked example: a fresh tank slot holds 5. Four hits leave 1; the fifth
                        // makes 0, so the tank explodes, scores 200 and its counter returns to 5.
                        if (this.hitCounts[0][slot] == 0) {
                            this.spawnExplosion(this.tanks[slot].getX(), this.tanks[slot].getY());
                            this.tanks[slot] = null;
                            this.hitCounts[0][slot] = 5; // Reset for new spawn
                            this.pendingSpawn = true;
                            this.score += 200;
                        }
                    }
                }
                // Jeeps row
                else if (this.bullets[index] != null && this.jeeps[slot] != null) {
                    if (this.bullets[index].getSprite().collidesWith(this.jeeps[slot].sprite, true)) {
                        --this.hitCounts[1][slot];
                        this.bullets[index] = null;
                        if (this.hitCounts[1][slot] == 0) {
                            this.spawnExplosion(this.jeeps[slot].getX(), this.jeeps[slot].getY());
                            this.jeeps[slot] = null;
                            this.hitCounts[1][slot] = 5; // Reset for new spawn
                            this.pendingSpawn = true;
                            this.score += 150;
                        }
                    }
                }
                // Flyers row
                else if (this.bullets[index] != null && this.flyers[slot] != null) {
                    if (this.bullets[index].getSprite().collidesWith(this.flyers[slot].sprite, true)) {
                        --this.hitCounts[2][slot];
                        this.bullets[index] = null;
                        if (this.hitCounts[2][slot] == 0) {
                            this.spawnExplosion(this.flyers[slot].getX(), this.flyers[slot].getY());
                            this.flyers[slot] = null;
                            this.hitCounts[2][slot] = 5; // Reset for new spawn
                            this.score += 200;
                        }
                    }
                }
            }

            // Mirrored rollers row (slots 0..4)
            for (byte slot = 0; slot < 5; ++slot) {
                // The same else-if chain over five slots. A bullet is tested against lorries[slot]
                // only when rollersMirror[slot] is empty, and against posts[slot] only when both
                // are empty.
                if (this.bullets[index] != null && this.rollersMirror[slot] != null) {
                    if (this.bullets[index].getSprite().collidesWith(this.rollersMirror[slot].getActiveSprite(),
                            true)) {
                        --this.hitCounts[4][slot];
                        this.bullets[index] = null;

                        if (this.hitCounts[4][slot] == 0) {
                            this.spawnExplosion(this.rollersMirror[slot].getX(), this.rollersMirror[slot].getY());
                            this.rollersMirror[slot] = null;
                            this.hitCounts[4][slot] = 5; // Reset for new spawn
                            this.score += 50;
                        }
                    }
                }

                // Lorries row
                else if (this.bullets[index] != null && this.lorries[slot] != null) {
                    if (this.bullets[index].getSprite().collidesWith(this.lorries[slot].getSprite(), true)) {
                        --this.hitCounts[5][slot];
                        this.bullets[index] = null;

                        if (this.hitCounts[5][slot] == 0) {
                            this.spawnExplosion(this.lorries[slot].getX(), this.lorries[slot].getY());
                            this.lorries[slot] = null;
                            this.hitCounts[5][slot] = 5; // Reset for new spawn
                            this.pendingSpawn = true;
                            this.score += 150;
                        }
                    }
                }

                // Posts row
                else if (this.bullets[index] != null && this.posts[slot] != null) {
                    if (this.bullets[index].getSprite().collidesWith(this.posts[slot].getSprite(), true)) {
                        --this.hitCounts[6][slot];
                        this.bullets[index] = null;

                        if (this.hitCounts[6][slot] == 0) {
                            this.spawnExplosion(this.posts[slot].getPosX(), this.posts[slot].getPosY());
                            this.posts[slot] = null;
                            this.hitCounts[6][slot] = 5; // Reset for new spawn
                            this.pendingSpawn = true;
                            this.score += 50;
                        }
                    }
                }
            }

            // Boss hits from bullets (1 damage per hit)
            if (this.bullets[index] != null && this.boss != null) {
                // The health test sits in the block entered before the bullet is consumed, so the
                // killing hit destroys the boss in the same iteration. Ending the level is left to
                // updateExplosions, once an explosion finishes while bossHealth is 0 or below.
                if (this.bullets[index].getSprite().collidesWith(this.boss.getSprite(), true)) {
                    --this.bossHealth; // reduce boss health
                    this.bullets[index] = null; // consume bullet
                }

                if (this.bossHealth <= 0) {
                    this.spawnExplosion(this.boss.getX(), this.boss.getY());
                    this.boss = null;
                    this.score += 1000; // increase score because boss destroyed
                }
            }
        }
    }

    /**
     * Follows checkBulletHits with the same pools, slot pairing and scores, but any missile
     * contact destroys the enemy outright and the boss loses 5 per missile. The position is copied
     * into dropX and dropY before the slot is nulled, and the explosion is placed there.
     */
    private void checkMissileHits() {
        // Check missile hits across enemy rows
        for (byte i = 0; i < this.maxSprites; ++i) {
            for (byte slot = 0; slot < 3; ++slot) {
                // Tanks row
                if (this.missiles[i] != null && this.tanks[slot] != null) {
                    // Missiles kill on one hit and do not use hitCounts.
                    if (this.missiles[i].getSprite().collidesWith(this.tanks[slot].sprite, true)) {
                        this.missiles[i] = null;
                        this.dropX = this.tanks[slot].getX();
                        this.dropY = this.tanks[slot].getY();

                        this.tanks[slot] = null;
                        this.spawnExplosion(this.dropX, this.dropY);
                        this.pendingSpawn = true;
                        this.score += 200;
                    }
                }
                // Jeeps
                else if (this.missiles[i] != null && this.jeeps[slot] != null) {
                    if (this.missiles[i].getSprite().collidesWith(this.jeeps[slot].sprite, true)) {
                        this.missiles[i] = null;
                        this.dropX = this.jeeps[slot].getX();
                        this.dropY = this.jeeps[slot].getY();

                        this.jeeps[slot] = null;
                        this.spawnExplosion(this.dropX, this.dropY);
                        this.pendingSpawn = true;
                        this.score += 150;
                    }
                }
                // Flyers
                else if (this.missiles[i] != null && this.flyers[slot] != null) {
                    if (this.missiles[i].getSprite().collidesWith(this.flyers[slot].sprite, true)) {
                        this.missiles[i] = null;
                        this.dropX = this.flyers[slot].getX();
                        this.dropY = this.flyers[slot].getY();

                        this.flyers[slot] = null;
                        this.spawnExplosion(this.dropX, this.dropY);
                        this.score += 200;
                    }
                }
            }

            // Mirrored rollers row (slots 0..4)
            for (int slot = 0; slot < 5; ++slot) {
                if (this.missiles[i] != null && this.rollersMirror[slot] != null) {
                    if (this.missiles[i].getSprite().collidesWith(this.rollersMirror[slot].getActiveSprite(), true)) {
                        this.missiles[i] = null;
                        this.dropX = this.rollersMirror[slot].getX();
                        this.dropY = this.rollersMirror[slot].getY();

                        this.rollersMirror[slot] = null;
                        this.spawnExplosion(this.dropX, this.dropY);
                        this.score += 50;
                    }
                }

                // Lorries
                else if (this.missiles[i] != null && this.lorries[slot] != null) {
                    if (this.missiles[i].getSprite().collidesWith(this.lorries[slot].getSprite(), true)) {
                        this.missiles[i] = null;
                        this.dropX = this.lorries[slot].getX();
                        this.dropY = this.lorries[slot].getY();

                        this.lorries[slot] = null;
                        this.spawnExplosion(this.dropX, this.dropY);
                        this.pendingSpawn = true;
                        this.score += 150;
                    }
                }

                // Posts
                else if (this.missiles[i] != null && this.posts[slot] != null) {
                    if (this.missiles[i].getSprite().collidesWith(this.posts[slot].getSprite(), true)) {
                        this.missiles[i] = null;
                        this.dropX = this.posts[slot].getPosX();
                        this.dropY = this.posts[slot].getPosY();

                        this.posts[slot] = null;
                        this.spawnExplosion(this.dropX, this.dropY);
                        this.pendingSpawn = true;
                        this.score += 50;
                    }
                }
            }

            // Boss hits from missiles (more damage)
            if (this.missiles[i] != null && this.boss != null) {
                if (this.missiles[i].getSprite().collidesWith(this.boss.getSprite(), true)) {
                    this.bossHealth -= 5; // missiles deal more damage
                    this.missiles[i] = null; // consume missile
                }

                if (this.bossHealth <= 0) {
                    this.spawnExplosion(this.boss.getX(), this.boss.getY());
                    this.boss = null;
                    this.score += 1000; // increase score because boss destroyed
                }
            }
        }
    }

    /**
     * Each enemy touching the player is destroyed with an explosion and costs 10 health; the
     * player itself stays. The five-slot loop and the boss test sit inside the three-pass loop, so
     * they run three times a frame. A touched enemy is nulled on its first pass, so touching a
     * tank and a lorry in one frame takes health from 100 to 80.
     */
    private void checkPlayerHits() {
        // For each enemy row: if player collides, apply damage and spawn explosion/dropping
        for (byte i = 0; i < 3; ++i) {
            // Tanks row. The jeep and flyer checks below also run when this slot holds
            // no tank.
            if (GameCanvas.player != null) {
                // Here the else-if falls through to jeeps whenever this test fails, including a
                // tank that is present but not touching.
                if (this.tanks[i] != null && GameCanvas.player.getSprite().collidesWith(this.tanks[i].sprite, true)) {
                    GameCanvas.playerHealth -= 10;
                    this.dropX = this.tanks[i].getX();
                    this.dropY = this.tanks[i].getY();
                    this.tanks[i] = null;
                    this.spawnExplosion(this.dropX, this.dropY);
                    this.pendingSpawn = true;
                }
                // Jeeps row
                else if (GameCanvas.player != null && this.jeeps[i] != null) {
                    if (GameCanvas.player.getSprite().collidesWith(this.jeeps[i].sprite, true)) {
                        GameCanvas.playerHealth -= 10;
                        this.dropX = this.jeeps[i].getX();
                        this.dropY = this.jeeps[i].getY();
                        this.jeeps[i] = null;
                        this.spawnExplosion(this.dropX, this.dropY);
                        this.pendingSpawn = true;
                    }
                }
                // Flyers row
                else if (GameCanvas.player != null && this.flyers[i] != null) {
                    if (GameCanvas.player.getSprite().collidesWith(this.flyers[i].sprite, true)) {
                        GameCanvas.playerHealth -= 10;
                        this.dropX = this.flyers[i].getX();
                        this.dropY = this.flyers[i].getY();
                        this.flyers[i] = null;
                        this.spawnExplosion(this.dropX, this.dropY);
                    }
                }
            }

            // Mirrored rollers row (slots 0..4)
            for (int slot = 0; slot < 5; ++slot) {
                if (GameCanvas.player != null && this.rollersMirror[slot] != null) {
                    if (GameCanvas.player.getSprite().collidesWith(this.rollersMirror[slot].getActiveSprite(), true)) {
                        GameCanvas.playerHealth -= 10;
                        this.dropX = this.rollersMirror[slot].getX();
                        this.dropY = this.rollersMirror[slot].getY();
                        this.rollersMirror[slot] = null;
                        this.spawnExplosion(this.dropX, this.dropY);
                    }
                }

                // Lorries
                else if (GameCanvas.player != null && this.lorries[slot] != null) {
                    if (GameCanvas.player.getSprite().collidesWith(this.lorries[slot].getSprite(), true)) {
                        GameCanvas.playerHealth -= 10;
                        this.dropX = this.lorries[slot].getX();
                        this.dropY = this.lorries[slot].getY();
                        this.lorries[slot] = null;
                        this.spawnExplosion(this.dropX, this.dropY);
                        this.pendingSpawn = true;
                    }
                }

                // Posts
                else if (GameCanvas.player != null && this.posts[slot] != null) {
                    if (GameCanvas.player.getSprite().collidesWith(this.posts[slot].getSprite(), true)) {
                        GameCanvas.playerHealth -= 10;
                        this.dropX = this.posts[slot].getPosX();
                        this.dropY = this.posts[slot].getPosY();
                        this.posts[slot] = null;
                        this.spawnExplosion(this.dropX, this.dropY);
                        this.pendingSpawn = true;
                    }
                }
            }

            // Boss collision with player
            if (GameCanvas.player != null && this.boss != null
                    && GameCanvas.player.getSprite().collidesWith(this.boss.getSprite(), true)) {
                // Touching the boss of level 3 or 6 zeroes health; on level 10 it wins the game,
                // and on any other level it goes to the completion overlay.
                if (this.levelNumber == 3 || this.levelNumber == 6) {
                    GameCanvas.playerHealth = 0;
                } else if (this.levelNumber == 10) {
                    this.state = 6; // final level complete -> show "you won" type screen
                } else {
                    // advance to completion overlay
                    this.levelCleared = true;
                    this.state = 4;
                }
            }
        }
    }

    /**
     * Takes the first free of the maxSprites slots; with all of them busy, the request is ignored.
     */
    private void spawnExplosion(final int x, final int y) {
        for (byte index = 0; index < this.maxSprites; ++index) {
            if (this.explosions[index] == null) {
                this.explosions[index] = new BlastAnimation(x, y);
                return;
            }
        }
    }

    /**
     * Draws each explosion and removes it on frame 6. dx and dy keep the centre of the last
     * explosion that finished in this call. One dropping is placed there if pendingSpawn is
     * raised, so several kills in one frame still give at most one dropping.
     */
    private void updateExplosions(final Graphics graphics) {
        int dx = 0, dy = 0;

        for (byte index = 0; index < this.maxSprites; ++index) {
            if (this.explosions[index] != null) {
                this.explosions[index].draw(graphics);

                // If animation finished (frame 6), remove it and check the boss's health
                if (this.explosions[index].getFrame() == 6) {
                    // The centre is the top-left plus half a frame width and half the image
                    // height. An explosion at (100, 50) with 32 px frames and a 32 px image height
                    // gives (116, 66).
                    dx = this.explosions[index].getPosX() + this.explosions[index].getFrameWidth() / 2;
                    dy = this.explosions[index].getPosY() + this.explosions[index].getImageHeight() / 2;
                    this.explosions[index] = null;
                    this.explodeFlag = 1;

                    // Any finished explosion clears the level while bossHealth is at or below
                    // zero, not only the boss's own explosion. The last level ends on the win
                    // screen, as when its boss is touched.
                    if (this.bossHealth <= 0) {
                        if (this.levelNumber == 10) {
                            this.state = 6;
                        } else {
                            this.levelCleared = true;
                            this.state = 4;
                        }
                    }
                }
            }
        }

        // If at least one explosion finished this frame, optionally spawn a dropping at (dx,dy)
        if (this.explodeFlag == 1) {
            if (this.pendingSpawn) {
                for (byte n = 0; n < this.maxSprites; ++n) {
                    if (this.droppings[n] == null) {
                        this.droppings[n] = new AfterBlastEffect(dx, dy);
                        break;
                    }
                }
                this.pendingSpawn = false;
            }
            this.explodeFlag = 0;
        }
    }

    /**
     * Empties the boss and every sprite pool. bonus, hitCounts and bossHealth are not touched
     * here, so callers reset bossHealth themselves.
     */
    private void clearSprites() {
        this.boss = null;
        for (byte index = 0; index < 3; ++index) {
            this.tanks[index] = null;
            this.jeeps[index] = null;
            this.flyers[index] = null;
        }

        for (byte index = 0; index < 5; ++index) {
            this.towers[index] = null;
            this.rollers[index] = null;
            this.rollersMirror[index] = null;
            this.posts[index] = null;
            this.lorries[index] = null;
        }

        for (byte index = 0; index < 10; ++index) {
            this.bullets[index] = null;
            this.missiles[index] = null;
            this.explosions[index] = null;
            this.droppings[index] = null;
        }
    }

    /**
     * Any key release during play calls player.reset(), whatever the key code. The codes
     * pointerReleased passes therefore make no difference here.
     */
    public final void keyReleased(final int keyCode) {
        if (this.state == 0) {
            GameCanvas.player.reset();
        }
    }

    /**
     * Central input step for keys, pointer taps and the back Command. In play the raw code goes to
     * the player first. The switch then handles soft keys, fire and the missile key. Finally the
     * level menu and statusBar see the same code, and a repaint is queued.
     */
    protected final void keyPressed(final int keyCode) {
        // In-game keys: movement / firing
        if (this.state == 0) {
            GameCanvas.player.setCommand(keyCode);
        }

        // Global / state-specific key handling
        switch (keyCode) {
            // From the briefing the right soft key starts play. In any other state it sets state 5
            // and exitRequested, so the next handleKey returns to the main menu.
            case -7:
                // right soft key: start the level from the briefing, otherwise leave to the menu
                if (this.state == 7) {
                    this.state = 0;
                } else {
                    this.state = 5;
                    this.exitRequested = 1;
                }
                break;

            // Pause keeps the game as it is and sets overlayVisible false, which makes state 4
            // draw the resume image. After 100 frames, state 4 moves on to state 5 by itself.
            case -6:
                // left soft key: pause
                if (this.state == 0) {
                    this.overlayVisible = false;
                    this.state = 4;
                    this.repaint();
                } else if (this.state == 3) {
                    // nothing to do here
                } else if (this.state == 6) {
                    // nothing to do here
                }
                break;

            case -5:
                // fire: shoot a bullet in-game, or resume from the pause overlay
                if (this.state == 0) {
                    // The bullet starts a third of the way across the player image, at its
                    // vertical middle. With all maxSprites bullets in flight, the press is
                    // ignored.
                    for (byte index = 0; index < this.maxSprites; ++index) {
                        if (this.bullets[index] == null) {
                            this.bullets[index] = new Bullet(
                                    GameCanvas.player.getX() + GameCanvas.player.image.getWidth() / 3,
                                    GameCanvas.player.getY() + GameCanvas.player.image.getHeight() / 2, 2, 1);
                            break;
                        }
                    }
                } else if (this.state == 4 && !this.overlayVisible) {
                    // On the pause overlay, fire resumes: it goes to state 5, whose end returns to
                    // play through handleKey.
                    this.state = 5;
                    this.repaint();
                }
                break;

            // Left and right only reset the statusBar focus here; movement comes from setCommand
            // above.
            case -4:
                this.statusBar.setFocus(false, false);
                break;

            case -3:
                this.statusBar.setFocus(false, false);
                break;

            case -2:
                // press down: update status bar focus depending on the level menu selection
                if (this.state == 8) {
                    // The selection is read before levelMenu.handleKey below moves it, so these
                    // tests see the index the key was pressed on.
                    int selIndex = this.levelMenu.getSelectedIndex();
                    System.out.println(" selIndex  " + selIndex);
                    // Moving down from an index above 8 passes (false, true) to setFocus, which
                    // the down key always does outside state 8.
                    if (selIndex > 8) {
                        this.statusBar.setFocus(false, true);
                    } else {
                        this.statusBar.setFocus(false, false);
                    }
                } else {
                    this.statusBar.setFocus(false, true);
                }
                break;

            case -1:
                // press up: update status bar focus depending on the level menu selection
                if (this.state == 8) {
                    int selIndex = this.levelMenu.getSelectedIndex();
                    System.out.println(" selIndex  " + selIndex);
                    if (selIndex > 0) {
                        this.statusBar.setFocus(false, false);
                    } else {
                        this.statusBar.setFocus(true, false);
                    }
                } else {
                    this.statusBar.setFocus(true, false);
                }
                break;

            case KEY_NUM2:
                // fire secondary weapon (missile) if in-game
                if (this.state == 0) {
                    // Missiles start a quarter of the image width in, behind where bullets start.
                    // The same slot limit applies: with the pool full, the press is ignored.
                    for (byte i = 0; i < this.maxSprites; ++i) {
                        if (this.missiles[i] == null) {
                            this.missiles[i] = new Missile(
                                    GameCanvas.player.getX() + GameCanvas.player.image.getWidth() / 4,
                                    GameCanvas.player.getY() + GameCanvas.player.image.getHeight() / 2, 2, 1);
                            break;
                        }
                    }
                }
                break;

            default:
                // no-op for other keys
                break;
        }

        // Level selection navigation inside levelMenu
        if (this.state == 8 && this.levelMenu != null) {
            this.levelMenu.handleKey(keyCode);
        }

        // The statusBar sees every key in every state, after the game's own handling.
        this.statusBar.handleKey(keyCode);
        this.repaint();
    }

    /**
     * Maps the end of a touch on a movement or fire control to keyReleased. Because keyReleased
     * ignores the code, any matched area only resets the player. The areas are computed from the
     * same control images that paint draws.
     */
    protected final void pointerReleased(final int pointerX, final int pointerY) {
        if (this.state == 0) {
            // Left control
            if (pointerX < this.leftImage.getWidth()) {
                if (pointerY < screenHeight - this.pausedImage.getHeight()
                        && pointerY > screenHeight - this.pausedImage.getHeight() - this.leftImage.getHeight()) {
                    this.keyReleased(-3);
                }
            } else if (pointerX > screenWidth - this.rightArrowImage.getWidth()) {
                // Right control
                if (pointerY < screenHeight - this.pausedImage.getHeight()
                        && pointerY > screenHeight - this.pausedImage.getHeight() - this.rightArrowImage.getHeight()) {
                    this.keyReleased(-4);
                }
            } else if (pointerX > screenWidth / 4 && pointerX < screenWidth / 4 + this.bulletIconImage.getWidth()) {
                // Bottom-left: bullet fire area
                if (pointerY < screenHeight - this.pausedImage.getHeight()
                        && pointerY > screenHeight - this.pausedImage.getHeight() - this.bulletIconImage.getHeight()) {
                    this.keyReleased(-5);
                }
            } else if (pointerX > screenWidth / 2 + screenWidth / 4 - this.missileIconImage.getWidth()
                    && pointerX < screenWidth / 2 + screenWidth / 4
                    && pointerY < screenHeight - this.pausedImage.getHeight()
                    && pointerY > screenHeight - this.pausedImage.getHeight() - this.bulletIconImage.getHeight()) {
                // Bottom-right: missile fire area
                this.keyReleased(KEY_NUM2);
            }

            // Side controls
            if (pointerX < this.rightImage.getWidth() && pointerY > screenHeight / 2 - this.rightImage.getHeight() / 2
                    && pointerY < screenHeight / 2 + this.rightImage.getHeight() / 2) {
                this.keyReleased(-3);
            } else if (pointerX > screenWidth - this.rightImage.getWidth()
                    && pointerY > screenHeight / 2 - this.rightImage.getHeight() / 2
                    && pointerY < screenHeight / 2 + this.rightImage.getHeight() / 2) {
                this.keyReleased(-4);
            }
        }
    }

    /**
     * Turns taps into keyPressed calls, checked in priority order. The bottom-right skip corner is
     * checked in every state. Pause and back follow in play and on the end screens, then the
     * centre resume area, then the statusBar and level menu, and last the play controls. Returns
     * after skip, pause and back stop one tap from reaching later areas.
     */
    protected final void pointerPressed(final int pointerX, final int pointerY) {
        // Skip button (bottom-right)
        if (pointerX > screenWidth - this.skipImage.getWidth() && pointerY > screenHeight - this.skipImage.getHeight()) {
            this.keyPressed(-7);
            return;
        }

        if (this.state == 3 || this.state == 0 || this.state == 6) {
            // Pause button (bottom-left)
            if (pointerX > 0 && pointerX < this.pausedImage.getWidth()
                    && pointerY > screenHeight - this.pausedImage.getHeight()) {
                this.keyPressed(-6);
                return;
            }
            // Back button (bottom-right)
            if (pointerX > screenWidth - this.mainMenuImage.getWidth() && pointerX < screenWidth
                    && pointerY > screenHeight - this.mainMenuImage.getHeight()) {
                this.keyPressed(-7);
                return;
            }
        }

        // Resume button in center overlay
        if (!this.overlayVisible && pointerX > screenWidth / 2 - this.resumeImage.getWidth() / 2
                && pointerX < screenWidth / 2 + this.resumeImage.getWidth() / 2
                && pointerY > screenHeight / 2 - this.resumeImage.getHeight() / 2
                && pointerY < screenHeight / 2 + this.resumeImage.getHeight() / 2) {
            // Sends -5 whenever overlayVisible is false, which includes the pause overlay and
            // states 3 and 6. keyPressed only acts on it in state 4.
            this.keyPressed(-5);
        }

        this.statusBar.handlePointer(pointerX, pointerY);

        if (this.state == 8) {
            this.levelMenu.handlePointer(pointerX, pointerY);
            this.repaint();
        }

        if (this.state == 0) {
            // In play, the bottom corner images act as -1 and -2, the bullet icon as fire, the
            // missile icon as KEY_NUM2, and the mid-height side images as -3 and -4. Each code
            // also reaches player.setCommand through keyPressed.
            if (pointerX < this.leftImage.getWidth()) {
                if (pointerY < screenHeight - this.pausedImage.getHeight()
                        && pointerY > screenHeight - this.pausedImage.getHeight() - this.leftImage.getHeight()) {
                    this.keyPressed(-1);
                }
            } else if (pointerX > screenWidth - this.rightArrowImage.getWidth()) {
                if (pointerY < screenHeight - this.pausedImage.getHeight()
                        && pointerY > screenHeight - this.pausedImage.getHeight() - this.rightArrowImage.getHeight()) {
                    this.keyPressed(-2);
                }
            } else if (pointerX > screenWidth / 4 && pointerX < screenWidth / 4 + this.bulletIconImage.getWidth()) {
                if (pointerY < screenHeight - this.statusBar.getBottomHeight()
                        && pointerY > screenHeight - this.statusBar.getBottomHeight()
                                - this.bulletIconImage.getHeight()) {
                    this.keyPressed(-5);
                }
            } else if (pointerX > screenWidth / 2 + screenWidth / 4 - this.missileIconImage.getWidth()
                    && pointerX < screenWidth / 2 + screenWidth / 4
                    && pointerY < screenHeight - this.statusBar.getBottomHeight()
                    && pointerY > screenHeight - this.statusBar.getBottomHeight() - this.bulletIconImage.getHeight()) {
                this.keyPressed(KEY_NUM2);
            }

            // Side controls
            if (pointerX < this.rightImage.getWidth() && pointerY > screenHeight / 2 - this.rightImage.getHeight() / 2
                    && pointerY < screenHeight / 2 + this.rightImage.getHeight() / 2) {
                this.keyPressed(-3);
            } else if (pointerX > screenWidth - this.rightImage.getWidth()
                    && pointerY > screenHeight / 2 - this.rightImage.getHeight() / 2
                    && pointerY < screenHeight / 2 + this.rightImage.getHeight() / 2) {
                this.keyPressed(-4);
            }
        }
    }

    /**
     * paint calls this from state 5 with KEY_CONTINUE; n is only forwarded to the main menu and is
     * not read here. In state 5 it applies, in order, the level advance, life-lost resume, return
     * to play, game over and exit to menu. Each later block can override the state set by an
     * earlier one. Outside state 5 it only repaints.
     */
    public final void handleKey(final int n) {
        // While activeScreen is 1, keys belong to the main menu. paint sets it to 2 on every
        // repaint of this canvas.
        if (MissionCorba.midlet.activeScreen == 1) {
            MainMenuCanvas.mainMenuCanvas.onOverlayEvent(n);
        } else {
            if (this.state == 5) {
                if (this.levelCleared) {
                    // Reset for the next level: pools, timers, boss, spawning and scrolling, the
                    // briefing cursor, and a new Player at full health. Lives and score carry
                    // over.
                    this.clearSprites();
                    this.stateTimer = 0;
                    this.frameCounter = 0;
                    this.bossHealth = 100;
                    this.spawnEnabled = true;
                    this.levelView.setScrolling(true);
                    this.currentColumn = 0;
                    this.levelComplete = false;
                    this.typeTick = 0;
                    this.messageIndex = 0;
                    this.charIndex = 0;
                    this.messageLength = 0;
                    this.textX = Tank.percentOf(screenWidth, 20);
                    this.textY = Tank.percentOf(screenHeight, 50);
                    this.redrawBackground = true;
                    GameCanvas.playerHealth = 100;
                    GameCanvas.player = new Player(this, this.statusBar.getBottomHeight());
                    this.statusBar.setFocus(false, false);
                    if (this.levelCleared) {
                        this.levelCleared = false;
                        this.clearSprites();
                        this.bossHealth = 100;
                        this.spawnEnabled = true;
                        this.levelComplete = false;
                        this.redrawBackground = true;
                        this.typeTick = 0;
                        this.messageIndex = 0;
                        this.charIndex = 0;
                        this.messageLength = 0;
                        this.levelView.setScrolling(true);
                        this.textX = Tank.percentOf(screenWidth, 20);
                        this.textY = Tank.percentOf(screenHeight, 50);
                        // levelNumber is incremented before use. Finishing level 2 saves 3 as
                        // progress, loads levelPaths[2], which is level_3.txt, and reads mission
                        // description 2.
                        this.levelNumber++;
                        LevelSelector.saveLevelProgress(this.levelNumber);
                        this.levelMap = this.mapLoader.loadLevel(
                                this.levelPaths[this.levelNumber - 1],
                                this.cellSize, this.laneCount);
                        // startLevel, called just below, wraps the same description again at its
                        // own width, and that result is the one kept.
                        this.messageLines = Tank.wrapText(
                                GameText.missionDescriptions[this.levelNumber - 1],
                                this.textFont,
                                GameCanvas.screenWidth - this.textX);
                        // startLevel sets state back to 7, so the next level opens on its briefing
                        // and not straight into play; the overlay is marked visible so the resume
                        // block below leaves that state alone.
                        this.startLevel(this.levelMap, this.levelNumber);
                        this.overlayVisible = true;
                    }
                }
                // A lost life with lives left resumes play at full health; enemies already on
                // screen stay.
                if (this.gameOverFlag) {
                    this.gameOverFlag = false;
                    this.state = 0;
                    GameCanvas.playerHealth = 100;
                    this.running = true;
                }
                // overlayVisible is false both on the pause overlay and after the full-screen
                // banner in state 5, so this returns play to state 0 in either case. A level
                // advance above has set it true, so its briefing stays.
                if (!this.overlayVisible) {
                    this.overlayVisible = true;
                    this.state = 0;
                }
                // Checked after the resume blocks so that running out of lives overrides them:
                // lives go back to 3 and the game-over screen shows.
                if (this.lives <= 0) {
                    this.lives = 3;
                    this.state = 3;
                }
                // Exit is checked last, so it wins over every block above. It resets the whole
                // run, including lives, and hands control to callMainCanvas before clearing the
                // request.
                if (this.exitRequested == 1) {
                    this.state = 8;
                    this.clearSprites();
                    this.stateTimer = 0;
                    this.frameCounter = 0;
                    this.levelComplete = false;
                    this.bossHealth = 100;
                    this.spawnEnabled = true;
                    // No level view exists until a level has been started.
                    if (this.levelView != null) {
                        this.levelView.setScrolling(true);
                    }
                    this.typeTick = 0;
                    this.currentColumn = 0;
                    GameCanvas.playerHealth = 100;
                    this.levelComplete = false;
                    this.messageIndex = 0;
                    this.charIndex = 0;
                    this.messageLength = 0;
                    this.textX = Tank.percentOf(screenWidth, 20);
                    this.textY = Tank.percentOf(screenHeight, 50);
                    this.redrawBackground = true;
                    this.lives = 3;
                    GameCanvas.player = new Player(this, this.statusBar.getBottomHeight());
                    this.statusBar.setFocus(false, false);
                    MissionCorba.midlet.callMainCanvas();
                    this.exitRequested = 0;
                }
            }
            this.repaint();
        }
    }

    /**
     * Queues a repaint of this canvas for callers outside it.
     */
    public final void requestRepaint() {
        this.repaint();
    }

    /**
     * The BACK Command behaves like the right soft key: from the briefing it starts play, and from
     * anywhere else it leads to the main menu.
     */
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.backCommand && this.state >= 0) {
            this.keyPressed(-7);
        }
    }
}
