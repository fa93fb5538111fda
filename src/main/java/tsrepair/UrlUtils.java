package tsrepair;

import fileutil.FileSizeFormatter;

/** Texts of the video cache list: the download speed of a caching video. */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** The bytes per second as a size text, e.g. "1.2MB"; the caller appends "/s". */
    public static String formatSpeed(long bytesPerSecond) {
        return FileSizeFormatter.format(Math.max(0L, bytesPerSecond));
    }
}
