package unnamed;

/**
 * The MIDlet attributes, filled in by MissionCorba when the MIDlet is constructed.
 */
public final class AppInfo {

    /**
     * Each stays null until the MIDlet constructor assigns it. A static initializer that copies
     * one earlier copies null.
     */
    public static String version;
    public static String vendor;
    public static String name;
    public static String smid;
    public static String stats;
    public static String iof;
    public static int smidValue;

    private AppInfo() {
    }
}
