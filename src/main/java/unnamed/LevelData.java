package unnamed;

/**
 * The owner of a level that a TileScroller shows.
 */
public interface LevelData {
}
