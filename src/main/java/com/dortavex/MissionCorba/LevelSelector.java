/*
 * Draws and drives the level selection screen: ten level icons, with the unlocked ones numbered
 * and a highlighted cursor moved by keys or taps. The unlocked count lives in RecordStorage under
 * one key and is read at construction and again on every paint. Choosing an unlocked level loads
 * its map through LevelLoader and passes it to GameCanvas.instance.startLevel with a 1-based level
 * number. Landscape lays out rows of four; portrait uses a grid that scrolls by shifting startY as
 * the cursor nears an edge.
 */
package com.dortavex.MissionCorba;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.Tank;

public final class LevelSelector {

    private int screenWidth;
    private int screenHeight;
    
    
    private Image unlockedIcon;
    private Image lockedIcon;
    
    /**
     * Overwritten by the stored progress in the constructor and on every paint.
     */
    private int unlockedCount = 1; // Only Level 1 unlocked
    private Font numberFont;
    private int cellSize;
    private int startY;
    /**
     * Zero-based index of the highlighted level, from 0 to levelCount - 1.
     */
    private int selectedIndex = 0;
    private int levelCount;
    private static String levelKey = "levelun";
    private String[] levelPaths = {
        "/res/level/level_1.txt",
        "/res/level/level_2.txt",
        "/res/level/level_3.txt",
        "/res/level/level_4.txt",
        "/res/level/level_5.txt",
        "/res/level/level_6.txt",
        "/res/level/level_7.txt",
        "/res/level/level_8.txt",
        "/res/level/level_9.txt",
        "/res/level/level_10.txt",};
    /**
     * Index into levelPaths; it starts at 1, so the constructor preloads the second file, and fire
     * replaces it with the chosen level.
     */
    private int levelIndex = 1;
    private int topMargin;
    /**
     * Y of the highlighted icon from the last paint; handleKey compares it with the screen edges
     * to decide when to scroll.
     */
    private int selectedY;
    /**
     * Set only in landscape, where it is both the icon size and the highlight size.
     */
    private int selectedSize;
    private LevelLoader levelLoader;
    // Define map dimensions
    private int mapRows;
    private int mapCols;
    private int[][] levelMap;

    public LevelSelector(int screenWidth, int screenHeight,int rows,int cols, int heightr) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.mapRows = rows;
        this.mapCols = cols;
        levelCount = 10;
        // GameCanvas.instance must already exist, because its status bar margin is read here.
        this.topMargin = GameCanvas.instance.statusBar.getTopMargin();
        unlockedCount = loadLevelProgress();
        numberFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        try {
            unlockedIcon = Image.createImage("/res/levelSelection/UnlockLevel.png");
            lockedIcon = Image.createImage("/res/levelSelection/LockedLevel.png");
            // Icons are first scaled to 20% of the shorter side, for example 48 px on a 240x320
            // screen.
            if (this.screenWidth < this.screenHeight) {
                unlockedIcon = Tank.scaleImage(unlockedIcon, this.screenWidth * 20 / 100, this.screenWidth * 20 / 100);
                lockedIcon = Tank.scaleImage(lockedIcon, this.screenWidth * 20 / 100, this.screenWidth * 20 / 100);
            } else {
                unlockedIcon = Tank.scaleImage(unlockedIcon, this.screenHeight * 20 / 100, this.screenHeight * 20 / 100);
                lockedIcon = Tank.scaleImage(lockedIcon, this.screenHeight * 20 / 100, this.screenHeight * 20 / 100);
            }
            // In landscape they are then rescaled to about two ninths of the height: a 240-high
            // screen gives (240 - 80) / 3 = 53 px.
            if (screenWidth > screenHeight) {
                selectedSize = (screenHeight - (screenHeight / 3)) / 3;
                unlockedIcon = Tank.scaleImage(unlockedIcon, selectedSize, selectedSize);
                lockedIcon = Tank.scaleImage(lockedIcon,selectedSize,selectedSize );
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (screenWidth > screenHeight) {
            // A ninth of the width; because paint steps x by two cells, a 320-wide screen puts the
            // columns at 35, 105, 175 and 245.
            cellSize = screenWidth / 3 / 3;
            startY = topMargin + 10;
            levelLoader = new LevelLoader();
            levelMap = levelLoader.loadLevel(levelPaths[levelIndex], cols, rows);
        } else {
            cellSize = screenWidth * 10 / 100;
            startY = topMargin + (screenHeight / 100);
            levelLoader = new LevelLoader();
            levelMap = levelLoader.loadLevel(levelPaths[levelIndex], cols, rows);
        }

    }

    /**
     * Call this after clearing a level to unlock next one
     */
    public static void saveLevelProgress(int unlockedLevel) {
        // Stored as decimal text; paint rereads it, so the new count shows on the next frame.
        RecordStorage.saveValue(levelKey, unlockedLevel + "");
    }

    /**
     * Load level progress from RMS
     */
    private static int loadLevelProgress() {
        // An empty string means no record holds the key yet; any other text must be a decimal
        // number, or parseInt throws.
        String value = RecordStorage.readValue(levelKey);
        if (value.length() > 0)
        {
            return Integer.parseInt(value);
        } else {
            // never played before: only Level 1 unlocked
            return 1;
        }
    }

    public final void paint(Graphics g) {
        // Reread on every frame so that progress saved elsewhere appears without rebuilding the
        // selector.
        unlockedCount = loadLevelProgress();
        g.setColor(0x808080);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0x000000);
        int x;
        int y;
        if (screenWidth > screenHeight) {
            y = startY;
            x = cellSize;
        } else {
            y = startY;
            x = cellSize;
        }

        for (int i = 0; i < levelCount; i++) {
            // The highlight is filled before the icon and outlined after it, so it shows behind
            // the icon and as a border on top of it.
            if (selectedIndex == i) {
                g.setColor(0x00ff33);
                if (screenWidth > screenHeight) {
                    g.fillRect(x - 5, y - 5, selectedSize, selectedSize);
                } else {
                    g.fillRect(x, y, screenWidth * 20 / 100, screenWidth * 20 / 100);
                }
                selectedY = y;
            }
            int level = i + 1;
            // Indices below unlockedCount count as unlocked: a stored value of 3 numbers levels 1
            // to 3 and locks levels 4 to 10.
            if (i < unlockedCount) {
                g.drawImage(unlockedIcon, x, y, 0);
                g.setColor(0xffffff);
                g.drawString(level + "", x + (unlockedIcon.getWidth() / 2), y + (unlockedIcon.getHeight() / 2) - (numberFont.getHeight() / 2), Graphics.TOP | Graphics.HCENTER);

            } else {
                g.drawImage(lockedIcon, x, y, 0);
            }
            if (selectedIndex == i) {
                g.setColor(0x00ff33);
                if (screenWidth > screenHeight) {
                    g.drawRect(x - 5, y - 5, selectedSize, selectedSize);
                } else {
                    g.drawRect(x, y, screenWidth * 20 / 100, screenWidth * 20 / 100);
                }
                selectedY = y;
            }
            // After every fourth icon, x returns to the first column and y drops by the icon
            // height on 360-high screens, or by one and a half cells otherwise.
            if (screenWidth > screenHeight) {
                x += cellSize + cellSize;
                if ((i + 1) % 4 == 0) {
                    x = cellSize;
                    if (screenHeight == 360) {
                        y += unlockedIcon.getHeight();
                    } else {
                        y += cellSize + (cellSize / 2);
                    }
                }
            } else {
                x += cellSize + cellSize;
                // The row breaks after indices 3, 6 and 9, so the first portrait row holds four
                // icons (at 1, 3, 5 and 7 cells) and each later row holds three, starting at 2
                // cells.
                if (i % 3 == 0 && i != 0) {
                    x = cellSize + cellSize;
                    y += unlockedIcon.getHeight() + 20;
                }

            }

        }

    }

    public final void handleKey(int key) {
        if (key == -3) {
            // left
            if (screenWidth > screenHeight) {
                // Landscape left and right only wrap the index; the grid does not scroll.
                if (selectedIndex <= 0) {
                    selectedIndex = levelCount - 1;
                } else {
                    selectedIndex--;
                }
            } else {
                if (selectedIndex <= 0) {
                    selectedIndex = levelCount - 1;
                    // Wrapping to the last level scrolls the grid so that it ends near the bottom:
                    // on 240x320 (cell 24, icon 48), startY = 320 - 60 * 10 / 2 = 20.
                    startY = screenHeight - (unlockedIcon.getHeight() + (cellSize / 2)) * levelCount / 2;
                } else {
                    selectedIndex -= 1;
                    // If the highlight was within about one row of the top, the grid shifts down
                    // by one and a half cells.
                    if (selectedY <= unlockedIcon.getHeight() + (cellSize / 2)) {
                        startY += cellSize + (cellSize / 2);
                    }

                }

            }

        } else if (key == -4) {
            // right
            if (screenWidth > screenHeight) {
                if (selectedIndex >= levelCount - 1) {
                    selectedIndex = 0;
                } else {
                    selectedIndex++;
                }
            } else {
                if (selectedIndex >= levelCount - 1) {
                    selectedIndex = 0;
                    // Wrapping to the first level restores the top position, topMargin plus a
                    // tenth of the width.
                    startY = topMargin + (screenWidth * 10 / 100);
                } else {
                    selectedIndex++;
                    // Scrolls up when the highlight was within two row heights of the bottom.
                    if (selectedY >= screenHeight - ((unlockedIcon.getHeight() + (cellSize / 2)) << 1)) {
                        startY -= cellSize + (cellSize / 2);
                    }
                }
            }

        } else if (key == -1) {
            // up
            if (screenWidth <= screenHeight) {
                if (selectedIndex <= 1) {
                    selectedIndex = levelCount - 2;
                    startY = screenHeight - (unlockedIcon.getHeight() + (cellSize / 2)) * levelCount / 2;
                } else {
                    selectedIndex -= 2;
                    if (selectedY <= unlockedIcon.getHeight() + (cellSize / 2)) {
                        startY += cellSize + (cellSize / 2);
                    }

                }
            }

        } else if (key == -2) {
            // down
            if (screenWidth <= screenHeight) {
                if (selectedIndex >= levelCount - 2) {
                    selectedIndex = 0;
                    startY = topMargin + (screenWidth * 10 / 100);
                } else {
                    selectedIndex += 2;
                    if (selectedY >= screenHeight - ((unlockedIcon.getHeight() + (cellSize / 2)) << 1)) {
                        startY -= cellSize + (cellSize / 2);
                    }

                }
            }

        } else if (key == -5) {
            // fire: only unlocked levels can be started
            for (int i = 0; i < unlockedCount; i++) {
                if (selectedIndex == i) {
                    levelIndex = selectedIndex;
                    // Reloaded from the file on every start, so the game always receives a fresh
                    // map.
                    levelMap = levelLoader.loadLevel(levelPaths[levelIndex], mapCols, mapRows);
                    GameCanvas.instance.startLevel(levelMap, selectedIndex + 1); // Start game with selected level
                }
            }
        }
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Hit-testing follows the layout that paint draws and only checks unlocked icons.
     */
    public final void handlePointer(int px, int py) {
        // Starts from startY so that taps follow the portrait scroll position.
        int y = startY;
        int x = cellSize;

        // Only unlocked icons are hit-tested; a hit selects that level and starts it through the
        // fire-key path.
        for (int i = 0; i < unlockedCount; i++) {
            if ((py > y) && (py < (y + unlockedIcon.getHeight())) && (px > x) && (px < (x + unlockedIcon.getWidth()))) {
                selectedIndex = i;
                handleKey(-5);
            }
            x += cellSize << 1;
            if (screenWidth <= screenHeight) {
                // Portrait rows as paint lays them out.
                if (i % 3 == 0 && i != 0) {
                    x = cellSize << 1;
                    y += unlockedIcon.getHeight() + 20;
                }
            } else if ((i + 1) % 4 == 0) {
                x = cellSize;
                if (screenHeight == 360) {
                    // Both icons are scaled to the same size, so this step equals the one paint
                    // uses.
                    y += lockedIcon.getHeight();
                } else {
                    y += cellSize + (cellSize / 2);
                }
            }
        }
    }
}
