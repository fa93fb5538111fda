package app.common;

/**
 * Where the app's logs go: to the system log when {@link #useSystemLog} is set, otherwise to the
 * framework's log files.
 */
public final class FileDirs {

    /** Send logs to the system log instead of the framework's log files. */
    public static volatile boolean useSystemLog = false;

    private FileDirs() {
    }
}
