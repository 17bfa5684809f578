package unnamed;

import java.util.Vector;

/**
 * This interface receives a list of items and a count.
 */


public interface Listener {
    /**
     * Receives the list of items.
     */
    public void setItems(Vector data);
    /**
     * Receives the item count.
     */
    public void setCount(int count);
}
