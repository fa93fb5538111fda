package download;

/** Checks the time a finished download took before the download list shows it. */
public final class AppBarOffsetListener {

    private AppBarOffsetListener() {
    }

    /** Only a positive duration (completion after creation) is shown; 0 or less means the times are missing. */
    public static boolean isValid(long durationMillis) {
        return durationMillis > 0L;
    }
}
