package timeutil;

/**
 * When the time a download took is worth showing (the download-complete banner's title names it
 * as mm:ss): a known time of at least one second, since a shorter one would read "00:00".
 */
public final class DownloadTimeUtil {

    private static final long MIN_SHOWN_MILLIS = 1000L;

    private DownloadTimeUtil() {
    }

    public static boolean shouldShow(long durationMillis) {
        return durationMillis >= MIN_SHOWN_MILLIS;
    }
}
