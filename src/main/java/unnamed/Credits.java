package unnamed;

/**
 * Lines of the credits screen, taken from the MIDlet attributes.
 */
public final class Credits {

    /**
     * These copy the values once, when this class initializes. AppInfo must already be filled by
     * then, or the lines hold null.
     */
    public static String title = AppInfo.name;
    public static String subtitle = AppInfo.version;
    public static String developer = AppInfo.vendor;

    private Credits() {
    }
}
