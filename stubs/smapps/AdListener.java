package smapps;

/**
 * Stand-in for the ad SDK's ad listener, which can't be had: what a game canvas implements to
 * hear from its ad bar.
 */
public interface AdListener {

    void handleKey(int key);

    void requestRepaint();
}
