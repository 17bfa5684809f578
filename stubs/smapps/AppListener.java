package smapps;

/**
 * Stand-in for the ad SDK's app listener, which can't be had: what the MIDlet implements so the
 * SDK can start and end it.
 */
public interface AppListener {

    void startMainApp();

    void ExisMainApp();
}
