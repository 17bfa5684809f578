package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * This class handles any scrolling of the tiles to the left, up or down.
 *
 */
public final class TileScroller {

    private Image tileImage;//Tile image
    private TiledLayer tileLayer;//Sets the tilelayer that will display the tiles
    private int tilesAcross = 15;//number of tiles across the screen
    private int tileHeight;//tile height
    private int tileWidth;//tile width
    private int offsetX;//Offset of the scrolling tiles on the X axis
    private int offsetY;//Offset of the scrolling tiles on the Y axis
    private int columns = 10;
    private int rows = 200;
    private int areaHeight;
    private int areaWidth;
    private LevelData level;
    private int startX;//tiles starting point on the x axis
    private int startY;//tiles starting point on the y axis
        
    private int scrollRangeX = 0;//Maximum pixels the tile will scroll along the X axis
    
    private int scrollRangeY = 0;//Maximum pixels the tile will scroll along the Y axis
    public static int DIR_LEFT = 1;//direction to scroll
    private static int DIR_UP = 2;//direction to scroll
    private static int DIR_DOWN = 3;//direction to scroll    
    private static int TILE_ID_END = 11;
        
    private int leftMargin;//margin before the tiles
    private int rightMargin;//margin after the tiles
    private int alignUnit = 3;//How multiples of aligned units the tile dimension should be divisible.
           
    private int scrollDirection = 0;//direction to scroll
    private boolean scrolling = false;
    private boolean ready = false;
        
    /**
     * Creates a new instance of TileScroller
     */
    public TileScroller(int w, int h, int c, int r, int ii, LevelData lv, Image image, int n) {
 
        this.areaHeight = h;
        this.areaWidth = w;
        this.columns =  c ;
        this.rows = r ;
        // The tilesAcross initializer of 15 and the parameters ii and n are ignored; 6 tiles
        // across is used.
        tilesAcross = 6;
        this.level = lv;
        this.tileImage = image;
        //get the width of the image in terms of number of tiles
        tileImageWidth = 12;
        //calculate other parameters
        layout();
    }
    private int tileImageWidth = 0;
    private int scrollSteps = 0;
    
    //calculate the ideal dimension of tile elements
    private void layout() {
        //ideal margin sizes are the 10% height of the map space
        leftMargin = Tank.percentOf(areaHeight, 10);
        // The margins are 10% of the height on both sides, and the right one drops to 0 in
        // landscape.
        rightMargin = leftMargin;
        //unless the available area is wider than high
        if (areaWidth > areaHeight) {
            rightMargin = 0;
        }
        //make the tile height an integral factor of tile width of the alignment count
        tileHeight = (areaHeight - (rightMargin + leftMargin)) / tilesAcross;
        if (tileHeight % alignUnit != 0) {
            
            
            // This rounds down to the nearest multiple of alignUnit; if tileHeight is 0 the loop
            // does not run and the value stays 0.
            for (int i = tileHeight; i > 0; --i) {
                if (i % alignUnit == 0) {
                    tileHeight = i;
                    break;
                }
            }
            
        }
        
        //the tiles must also fit into the available width.
        if ((tileHeight * tilesAcross) > areaWidth) {
            // This width cap can undo the multiple-of-3 rounding.
            tileHeight = areaWidth / tilesAcross;
        }
        
        tileWidth = tileHeight;
        //maximum pixels the tiles can scroll along a specific axis.
        scrollRangeX = tileWidth * columns;
        scrollRangeY = tileHeight * rows;
        
        // Together with the start values below, this centres the grid horizontally; vertically it
        // centres it within the margins.
        startX = areaWidth - tileWidth * tilesAcross;
        startX = startX / 2;
        offsetX = startX;
        
        startY = areaHeight - (leftMargin + rightMargin + (tileHeight * tilesAcross));
        startY = startY / 2;
        startY = startY + leftMargin;
        offsetY = startY;

        try {
            // Scaling to exactly tileWidth by tileHeight per cell lets TiledLayer cut equal tiles.
            // If this fails, tileLayer stays null and paint throws.
            tileImage = Tank.scaleImage(tileImage, (tileWidth * tileImageWidth), tileHeight);
            tileLayer = new TiledLayer(columns, rows, tileImage, tileWidth, tileHeight);//creates a sufficient number of tiles to cover the screen rotation
        } catch (Exception e) {
        }
    }
    
    /**
     * A mutator. Modifies the level number to display in this class
     * @param mapRowData is responsible for the scrolling map
     */
    public final void setLevel(int[][] mapRowData) {
        try {
            for (int r = 0; r < rows; ++r) {
                for (int c = 0; c < columns; ++c) {
                    //add to the tile layer
                    tileLayer.setCell(c, r, mapRowData[r][c]);
                }
            }
        } catch (Exception e) {
            System.out.println("Exception in setLevel " + e);
        }
    }
    
    /**
     * An accessor. Gets the tile height in this class
     * @return the tile height
     */
    public final int getTileHeight() {
        return tileHeight;
    }
    
    /**
     * An accessor. Gets the Y offset of the tiles in this class
     * @return the Y offset
     */
    public final int getY() {
        return offsetY;
    }
    
    /**
     * An accessor. Gets the tile width in this class
     * @return the tile width
     */
    public final int getTileWidth() {
        return tileWidth;
    }
    
    /**
     * This method will display the tiles
     * @param g is used to draw the tiles.
     */
    public final void paint(Graphics g) {

        // The layer is painted before its position updates, so on-screen movement lags one frame.
        tileLayer.paint(g);
        tileLayer.setPosition(offsetX, offsetY);
        
        if (scrolling == true) {
            
            if (scrollDirection == DIR_LEFT) {
                // Scrolling moves 1 pixel per paint with no stop at scrollRange; the caller must
                // turn scrolling off.
                offsetX--;
            } else if (scrollDirection == DIR_UP) {
                offsetY--;
            } else if (scrollDirection == DIR_DOWN) {
                offsetY++;
            }
            
            scrollSteps++;
        }
    }
    /**
     * A mutator. Modifies the scroll direction to display in this class
     * @param direction is the direction the tiles should scroll into either down, up or left.
     */
    public final void setDirection(int direction) {
        scrollDirection = direction;
        if (DIR_DOWN == scrollDirection) {
            // Scrolling down starts with the map's bottom aligned to the area's bottom, then moves
            // it downward.
            startY = -(scrollRangeY - areaHeight);
            offsetY = startY;
            System.out.println(" tiletYcord " + offsetY + " maxYLength " + scrollRangeY);
        }
    }
    
    /**
     * A mutator. Modifies the scroll state to display in this class
     * @param scrolling is a boolean that either stops or starts the scrolling of the tiles
     */
    public final void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }
}
