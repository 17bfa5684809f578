package smapps;

/**
 * Stand-in for the ad SDK's overlay listener, which can't be had: what a menu implements to hear
 * from its overlay.
 */
public interface OverlayListener {

    void onOverlayEvent(int action);

    void onOverlayRefresh();
}
