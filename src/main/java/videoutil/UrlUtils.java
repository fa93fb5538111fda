package videoutil;

import java.util.Locale;

/**
 * Texts and switches of the full-screen bottom bar: play times, download speeds and whether the
 * intelligent cinema entry shows.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** Whether the intelligent cinema feature is switched on. */
    public static boolean isIntelligentCinemaEnabled() {
        return cinema.ColorResources.isIntelligentCinema();
    }

    /** The length of a video, "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(int durationMs) {
        return textformat.ColorResources.formatTime(durationMs);
    }

    /** A play position, with an hour field when hasHour (so it lines up with the length). */
    public static String formatTime(int positionMs, boolean hasHour) {
        int totalSeconds = Math.max(0, positionMs) / 1000;
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 60;
        if (hasHour) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", totalSeconds / 3600, minutes, seconds);
        }
        return String.format(Locale.ROOT, "%02d:%02d", totalSeconds / 60, seconds);
    }

    /** A download speed in bytes per second as a size per second, e.g. "1.2MB/s". */
    public static String formatSpeed(long bytesPerSecond) {
        return tsrepair.UrlUtils.formatSpeed(bytesPerSecond) + "/s";
    }
}
