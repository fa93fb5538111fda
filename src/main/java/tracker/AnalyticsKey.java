package tracker;

/**
 * The preference files that the player and its tools keep their on-device values in (guide
 * flags, tips shown, play settings, counters); each entry is one file, read and written through
 * {@link EventTracker.Analytics}.
 */
public enum AnalyticsKey {
    DEFAULT("analytics_default"),
    CLOUD_PLAYER("analytics_cloud_player"),
    PLAYER("analytics_player");

    /** The default file under the name some callers use. */
    public static final AnalyticsKey Default = DEFAULT;

    private final String fileName;

    AnalyticsKey(String fileName) {
        this.fileName = fileName;
    }

    /** The preference file of this entry. */
    public String getFileName() {
        return fileName;
    }
}
